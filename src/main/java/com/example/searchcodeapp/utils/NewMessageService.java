/*
 * Background service that polls for new messages once a minute and raises one notification.
 * onStart starts a single timer task once a user is stored, and that task loops while isStart
 * holds. Each round either asks the server for a new-message count through getUserInfo or, while
 * total stays positive, repeats the notification. A count of -1 leads to waiting and logging in
 * again, up to a limit, before an expiry notice is shown and the service stops itself. onDestroy
 * clears isStart; total and errorTimes are static, so they outlive an instance.
 */
package com.example.searchcodeapp.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.example.searchcodeapp.MainActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WeChatLoader;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时获取新消息
 */
public class NewMessageService extends Service {

    // 定时请求时间
    private long time = 1000*60;
    /**
     * Half an hour and one day in milliseconds, the pauses PermissionTaskTimer uses.
     */
    private long halfTime = 1000*60*30;
    private long oneDay = 1000*60*60*24;
    private boolean isStart = false;
    private boolean reMind = true;//是否提醒
    /**
     * Notifications repeated for the current positive total; reset when a poll runs.
     */
    private int count = 0;

    public static boolean hasIntent = false;
    public Intent notificationIntent;
    private static final int NOTIFICATION_EX = 1;
    private NotificationManager notificationManager;
    /**
     * Latest count from getNewMessage, where -1 means the session expired.
     */
    public static int total = 0;
    /**
     * Counts -1 results in a row; a nonzero count other than -1 resets it to 0, while a count of 0
     * leaves it unchanged.
     */
    private static int errorTimes = 0;
    private static int maxEerrorTimes = 3;
    /**
     * 用于定时请求消息处理
     */

    private Timer _mTimer;
    private Timer _mTimer1;


    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();

    }

    /**
     * 判断是否有权限
     */
    private boolean doPermission(){

        // True when both add time and end time are non-null and non-empty; no stored user or any
        // exception gives false.
        boolean per = false;

        try {
            UserBean nowBean = GetUserUtil.getUser(getApplicationContext());
            if(nowBean!= null){

                if(nowBean.getaddTime() != null && !"".equals(nowBean.getaddTime())
                        && nowBean.getendTime() != null && !"".equals(nowBean.getendTime())){

                    per = true;
                }else{
                    per = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            per = false;
        }


        return per;
    }

    /**
     * 判断权限是否过期
     */
    private boolean getPermission(){

        boolean per = false;

        try {
            UserBean nowBean = GetUserUtil.getUser(getApplicationContext());
            if(nowBean!= null){

                // Same test as doPermission, plus the end time must be exactly "0".
                if(nowBean.getaddTime() != null && !"".equals(nowBean.getaddTime())
                        && nowBean.getendTime() != null && !"".equals(nowBean.getendTime()) && "0".equals(nowBean.getendTime())){
                    per = true;
                }else{
                    per = false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return per;
    }

    /**
     * 清空权限
     */
    private void remove(){

        try {
            UserBean nowBean = GetUserUtil.getUser(getApplicationContext());
            if(nowBean!= null){

                // Blanks both times and saves the user, so doPermission returns false afterwards.
                nowBean.setaddTime("");
                nowBean.setendTime("");
                GetUserUtil.updateUser(getApplicationContext(), nowBean);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取新信息
     */
    private void getUserInfo() {
        // Without a connected network nothing happens, and total and errorTimes keep their values
        // for the next round.
        if (NetworkUtil.checkNet(this)) {

            UserBean nowBean = GetUserUtil.getUser(getApplicationContext());

            Log.i("info", "lastMsgId:" + (nowBean != null ? nowBean.getLatestMsgId() : null) + " nowBean=" + nowBean);

            try {
                // Both session cookie parts must be present; otherwise polling cannot work and the
                // service shuts itself down.
                if(nowBean!= null && nowBean.getSlaveSid() != null && !"".equals(nowBean.getSlaveSid()) && nowBean.getSlaveUser() != null && !"".equals(nowBean.getSlaveUser())){
                    // 获得新消息数
                    total = WeChatLoader.getNewMessage(nowBean);


                    Log.i("info"," getUserInfo total="+total);

                    if(total ==-1){ //session 过期重新登录

                        errorTimes += 1;

                        if (errorTimes < maxEerrorTimes) {
                            // Backs off before logging in again: 10 s after the first -1, 20 s
                            // after the second; the third reaches maxEerrorTimes and stops the
                            // service.
                            Thread.sleep(10000 * errorTimes);
                            // A successful login polls again at once through getUserInfo, which
                            // can come back here while errorTimes grows.
                            login(nowBean);
                        } else {
                            notiAndStopService();
                        }
                    }else if(total !=0){
                        showNotification(total, 0);
                        errorTimes = 0;
                    }

                }else{
                    notiAndStopService();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*
     * 创建notification
     */
    private void notiAndStopService() {
        // Keeps ServiceBroadcastReceiver from starting the service again.
        ServiceBroadcastReceiver.isOpenService = false;
        showNotification(0, 2);
        // The system then calls onDestroy, whose time_stop ends the polling loop at its next check.
        stopSelf();
    }


    /*
     * （重新登录）
     */
    private void login(UserBean nowUserBean) {
        int count = 0;
        // Result 1 polls right away; 0 is retried up to three more times and, if still not 1,
        // stops the service. Any other result waits for the next round.
        int result = GetUserUtil.autoLoginBackGroud(getApplicationContext(), nowUserBean);
        if (result == 1) {
            getUserInfo();
        } else if (result == 0) {
            while (result == 0 && count < 3) {
                result = GetUserUtil.autoLoginBackGroud(getApplicationContext(), nowUserBean);
                count = count + 1;
            }
            if (result != 1) {
                notiAndStopService();
            }
        }
    }

    /**
     * 开始
     */
    private void time_start() {

        // Stops a second onStart from adding another polling task; only _mTimer gets a task, run
        // once after one minute, and that task then loops by itself.
        if (isStart == false) {

            isStart = true;

            _mTimer = new Timer();
            _mTimer1 = new Timer();

            _mTimer.schedule(new myTaskTimer(), time);
        }

    }

    /**
     * 暂停
     */
    public void time_stop() {

        // Clearing isStart ends myTaskTimer's loop at its next check; cancel drops pending tasks
        // but does not interrupt the one already running.
        if (isStart == true) {
            System.out.println(isStart);
            isStart = false;

            try {
                _mTimer.cancel();
                _mTimer1.cancel();
            } catch (Exception e) {
            }

        }
    }


    @Override
    public void onStart(Intent intent, int startId) {


        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        UserBean nowBean = GetUserUtil.getUser(getApplicationContext());
        if (nowBean != null) {
            time_start();
        }
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {

        time_stop();
        super.onDestroy();
    }


    @Override
    public boolean onUnbind(Intent intent) {


        return super.onUnbind(intent);
    }

    @Override
    public void onRebind(Intent intent) {


        super.onRebind(intent);
    }

    class myTaskTimer extends TimerTask {

        @Override
        public void run() {
            // Gives the Timer's thread a Looper; Looper.prepare throws if one exists, and this
            // task is scheduled once per timer.
            Looper.prepare();
            while (isStart) {
                Log.i("info", "线程还在! " + total+":"+count);
                // While total is zero or less, this polls every minute. Once total is positive,
                // the notification is shown up to five more times, with waits of 2, 3, 4, 5 and 6
                // minutes. The message list lowers total to 0 once it has shown the new messages.
                if (total <= 0) {
                    getUserInfo();
                    count = 0;
                }else if(total > 0 && count < 5){
                    //发送通知
                    try {
                        count ++;
                        showNotification(total, 0);
                        Thread.sleep(count*time);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                try {
                    Thread.sleep(time);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

        }

    }

    /**
     * Loops while isStart holds, blanking the stored times whenever both are set, then pausing
     * half an hour or a day depending on getPermission.
     */
    class PermissionTaskTimer extends TimerTask {

        @Override
        public void run() {
            Looper.prepare();
            while (isStart) {
                if (doPermission()) {
                    remove();
                    try {
                        if(getPermission()){
                            Thread.sleep(halfTime);
                        }else{
                            Thread.sleep(oneDay);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * 显示Notification
     */
    @SuppressWarnings("deprecation")
    private void showNotification(final int msg, int type) {
        //收到新消息后，显示Notification
        CharSequence contentTitle = "微信公众平台助手"; // 通知栏标题
        CharSequence contentText = ""; // 通知栏内容
        String notify = "";
        // type 2 is the expiry notice, 1 the trial notice, 0 a new-message notice; the ticker only
        // tells 2 apart from the rest.
        if (type == 2) {
            notify = "登录信息已过期，请重新登录!";
        } else {
            notify = "有新消息来啦";
        }

        switch (type) {
            case 0:
                contentText = "有新消息，请点击查看";
                break;
            case 1:
                contentText = "您的试用账号已到期，需付费才能继续查看粉丝消息。";
                break;
            case 2:
                contentText = "您的登录信息已过期，请重新登录!";
                break;
            default:
                break;
        }

        Notification notification = new Notification(R.drawable.ic_launcher, notify, System.currentTimeMillis());
        notification.flags |= Notification.FLAG_AUTO_CANCEL; // 点击后自动清除通知
        // Sound, vibration and lights follow the system defaults.
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;


        hasIntent = true;
        // 创建要启动Activity的Intent
        Context context = getApplicationContext();

        // 检查SESSION是否过期/网络连接
        UserBean userBean = GetUserUtil.getUser(context);
        // notificationIntent is assigned only on the connected, non-expired path. Otherwise the
        // intent from an earlier call is reused, or with none yet one opening MainActivity.
        if (userBean != null && NetworkUtil.checkNet(this)) {

            if (type == 2) {// session过期
                cancelNotification();
            } else {

                notificationIntent = new Intent(this, MainActivity.class);
                notificationIntent.putExtra("toLogin", false);
            }
        } else {
            cancelNotification();
        }

        if (notificationIntent == null) {
            notificationIntent = new Intent(this, MainActivity.class);
        }
        // Flags and extras go onto whichever intent is in use, so a reused intent still carries
        // the toLogin extra it was built with.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        notificationIntent.putExtra("formNotification", false); // 非点击Notification启动应用
        notificationIntent.putExtra("newTotal", 1);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one PendingIntent and replaces its extras
        // each time.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        // notify then uses the fixed id NOTIFICATION_EX, so every call replaces the single
        // notification instead of adding one.
        notification.setLatestEventInfo(context, contentTitle, contentText, contentIntent);

        // 把Notification传递给NotificationManager
        notificationManager.notify(NOTIFICATION_EX, notification);
        MainActivity.isService = true;
    }

    /**
     * 关闭通知
     */
    public void cancelNotification() {
        // Uses the manager set in onStart.
        notificationManager.cancel(NOTIFICATION_EX);
    }

}
