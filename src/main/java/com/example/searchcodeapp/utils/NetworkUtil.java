/*
 * Answers connectivity questions from the active network reported by ConnectivityManager. checkNet
 * and checkNetType look once. isNetWorkAvailable and isWIFIAvailable try up to four times,
 * sleeping one second only while there is no active network.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络工具类
 */
public class NetworkUtil {

    /**
     * 判断网络连接是否正常
     */
    public static boolean checkNet(Context context) {
        // 检查网络
        ConnectivityManager conn = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                // A second test on top of isConnected: the state must also be CONNECTED.
                if (info.getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isNetWorkAvailable(Context context) {
        // Worst case about four seconds: with no active network each of the four rounds sleeps
        // 1000 ms before false. An active network that is not available gets no sleep, so the
        // rounds pass at once.
        for (int i = 0; i < 4; i++) {
            ConnectivityManager cwjManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cwjManager.getActiveNetworkInfo();
            if (netInfo == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                if (netInfo.isAvailable()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isWIFIAvailable(Context context) {

        for (int i = 0; i < 4; i++) {
            ConnectivityManager cwjManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiInfo = cwjManager.getActiveNetworkInfo();
            if (wifiInfo == null) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } else {
                // True only when the active network is Wi-Fi; when another network is active the
                // loop repeats without sleeping and ends with false.
                if (wifiInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    return true;
                }
            }
        }
        return false;
    }
    public static String checkNetType(Context context) {
        ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (conn != null) {
            NetworkInfo info = conn.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    return "wifi";
                }else if(info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    return "mobile";
                }
            }
        }
        // Empty string both with no connection and for connected types other than Wi-Fi and
        // mobile.
        return "";
    }
}
