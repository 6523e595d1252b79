/*
 * Downloads voice files one at a time on a background thread and reports each outcome as a toast.
 * downLoad queues a path once and wakes the worker. The worker takes paths in order and skips any
 * whose file already exists under phatSD. It fetches the rest through the user's session and saves
 * each as path + ".mp3". Success and I/O failure are posted to the handler, which shows the
 * matching text.
 */
package com.example.searchcodeapp.utils;

import android.app.Notification;
import android.content.Context;
import android.content.res.Resources;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WeChatLoader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class LoadRecords {

    private UserBean userBean;

    private String salesID1 ;
    private String salesID2 ;

    private List<String> task; // shared by the caller's thread and the worker
    private ProgressBar view;
    private int _progress = 0;
    int fileSize ;
    // 已下载文件大小
    private int downLoadFileSize;
    private Notification notif;

    private Thread workThread;
    private Handler handler;
    private boolean isloop;

    /**
     * Base folder on external storage; path abc is saved as .../weixinHelper/Voice/abc.mp3.
     */
    public static String phatSD=Environment.getExternalStorageDirectory().getAbsolutePath()+"/weixinHelper/Voice/";

    public LoadRecords(final Context context){

        userBean=GetUserUtil.getUser(context);

        // Bound to the constructing thread's Looper, so the toasts run there; what 1 means success
        // and 2 failure, each carrying the path as obj.
        handler = new Handler(){
            public void handleMessage(Message msg) {
                String text=null;
                switch(msg.what){
                    case 1:
                        text="文件下载完成:" + msg.obj;
                        break;
                    case 2:
                        text="文件下载失败 :" + msg.obj;
                        break;
                    case 3:
                        text="文件已存在 :" + msg.obj;
                }
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
            }
        };

        isloop=true;
        task=Collections.synchronizedList(new ArrayList<String>());

        workThread = new Thread(){


            ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();

            @Override
            public void run() {
                while(isloop){
                    while(!task.isEmpty()){
                        // The path leaves the queue before the existence check, so an already
                        // saved file costs neither a request nor a toast.
                        String path=task.get(0);
                        File file=new File(phatSD+path+".mp3");
                        task.remove(0);
                        if(file.exists()) continue;
                        try{
                            headerList.clear();
                            headerList.add(new BasicNameValuePair("Content-Type","audio/mp3"));
                            // Cookie comes from the user read once in the constructor.
                            headerList.add(new BasicNameValuePair("Cookie","slave_sid="+userBean.getSlaveSid()+";"+"slave_user="+userBean.getSlaveUser()));

                            String url="https://mp.weixin.qq.com/cgi-bin/getvoicedata?msgid=&fileid=" + path
                                    + "&source=file&token=" + userBean.getToken() + "&lang=zh_CN";

                            HttpResponse response=WeChatLoader.httpGet(url, headerList);
                            HttpEntity entity=response.getEntity();
                            InputStream in=HttpUtils.getStream(entity);
                            // save creates missing folders and overwrites the file with the whole
                            // response body.
                            StreamUtils.save(in, file);
                            Message msg=Message.obtain(handler,1,path);
                            msg.sendToTarget();
                        } catch (Resources.NotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            Message msg=Message.obtain(handler,2,path);
                            msg.sendToTarget();
                            e.printStackTrace();
                        }
                    }
                    try {
                        // The worker waits on its own thread object, which downLoad locks and
                        // notifies; a path queued before the lock is seen here and not waited for.
                        synchronized (workThread) {
                            if (task.isEmpty()) workThread.wait();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        workThread.start();
    }

    public void downLoad(String path){
        // contains sees only paths still waiting, so a path the worker has taken can be queued
        // again; the worker then skips it if its file exists.
        if(!task.contains(path)){
            task.add(path);
            synchronized (workThread) {
                workThread.notify();
            }
        }
    }
}
