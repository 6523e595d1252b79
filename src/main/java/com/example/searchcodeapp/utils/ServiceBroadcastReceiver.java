/*
 * Reacts to three broadcasts. Each minute's time tick restarts NewMessageService if it is not
 * running, and boot completion starts it. The notification action clears open activities and opens
 * the message screen. Starting is skipped once isOpenService is false, and with no connected
 * network the service is stopped instead.
 */
package com.example.searchcodeapp.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningServiceInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.example.searchcodeapp.BaseApplication;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.bean.UserBean;

import java.util.List;

/**
 * 开机广播监听器
 */
public class ServiceBroadcastReceiver extends BroadcastReceiver {

    /**
     * Cleared by NewMessageService when it gives up on the session, after which no tick or boot
     * broadcast starts it from here.
     */
    public static boolean isOpenService = true;
    

    @Override
    public void onReceive(Context mContext, Intent mIntent) {

        try {
            // ACTION_TIME_TICK arrives once a minute, so the running check below happens that
            // often.
            if (mIntent.getAction().equals(Intent.ACTION_TIME_TICK)) {

                ActivityManager am = (ActivityManager) mContext
                        .getSystemService(Context.ACTIVITY_SERVICE);

                List<RunningServiceInfo> services = am
                        .getRunningServices(Integer.MAX_VALUE);

                boolean isServiceRunning = false;

                for (RunningServiceInfo info : services) {
                    ComponentName service = info.service;

                    // Matches on class name across all running services, the count bounded only by
                    // Integer.MAX_VALUE.
                    if ((NewMessageService.class.getName()).equals(service
                            .getClassName())) {
                        isServiceRunning = true;
                    }
                }
                //判断服务是否运行
                if (!isServiceRunning) {
                    startService(mContext);
                }

                //开机启动
            } else if (mIntent.getAction()
                    .equals(Intent.ACTION_BOOT_COMPLETED)) {
                startService(mContext);

                //点击消息通知
            } else if ("com.weixin.helper.notify.receiver"
                    .equals(mIntent.getAction())) {

                UserBean userBean = GetUserUtil.getUser(mContext);

                BaseApplication baseApplication = new BaseApplication();

                baseApplication.finishActivities();

                Intent notificationIntent = null;
                if (userBean != null && NetworkUtil.checkNet(mContext)) {
                    notificationIntent =
                            new Intent(mContext,
                                    MessagefragmentActivity.class);
                } else {
                    notificationIntent =
                            new Intent(mContext,
                                    MessagefragmentActivity.class);
                }
                // NEW_TASK is needed because a receiver's context is not an Activity.
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(notificationIntent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 启动服务
     */
    private void startService(Context mContext) {
        try {
            // Blocks the boot start as well as the tick restart.
            if(isOpenService){
                UserBean userBean = GetUserUtil.getUser(mContext);
                if (userBean != null) {

                    Intent in = new Intent(mContext, NewMessageService.class);
                    // Without a connected network the service is stopped rather than left polling.
                    if (NetworkUtil.checkNet(mContext)) {
                        mContext.startService(in);
                    }else{
                        mContext.stopService(in);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
