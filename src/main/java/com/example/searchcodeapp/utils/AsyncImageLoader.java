/*
 * Loads bitmaps on one background thread and hands them back on the Handler's thread through
 * Callback. loadImage answers from a soft-reference cache when it can. Otherwise it queues a task,
 * once per path, wakes the worker and returns null. The worker drains the queue and fetches each
 * image, either from its path directly or, for type 1, as a file id through the user's session. It
 * then decodes the image, posts it to the callback and caches it. quit stops the worker after its
 * current task.
 */
package com.example.searchcodeapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WeChatLoader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class AsyncImageLoader {

	private Handler handler;
	private Thread workThread;
	private UserBean userBean;
	/**
	 * Read by the worker as it starts each task, so the type given to the latest loadImage call
	 * decides how every task still queued is fetched.
	 */
	private int type = 0;
	private boolean isLoop=true;
	// Shared by the caller's thread and the worker.
	private List<ImageLoadTask> tasks=Collections.synchronizedList(new ArrayList<AsyncImageLoader.ImageLoadTask>());
	/**
	 * Keyed by task path; an entry whose bitmap the garbage collector has cleared is dropped at
	 * the next lookup.
	 */
	private Map<String,SoftReference<Bitmap>> caches=new ConcurrentHashMap<String,SoftReference<Bitmap>>();
	public AsyncImageLoader(final Callback callback,Context context){
		// Created on the constructing thread, so that thread needs a Looper and imageLoaded runs
		// there.
		handler = new Handler(){
			public void handleMessage(Message msg) {
				ImageLoadTask task=(ImageLoadTask)msg.obj;
				callback.imageLoaded(task.path, task.result);
			}
		};

		userBean = GetUserUtil.getUser(context);
		workThread=new Thread(){
			//头部数据
			ArrayList<NameValuePair> headerList = new ArrayList<NameValuePair>();

			@Override
			public void run() {
				while(isLoop){
					while(isLoop&&!tasks.isEmpty()){
						ImageLoadTask task=tasks.remove(0);
						try {
							HttpEntity entity=null;
							if(type == 0 ){
								entity=HttpUtils.getEntity(task.path,null,1);
							}else if(type == 1){

								headerList.clear();
								headerList.add(new BasicNameValuePair("Content-Type","image/jpeg"));
								// Cookie comes from the user read once in the constructor; a later
								// login is not picked up by this loader.
								headerList.add(new BasicNameValuePair("Cookie","slave_sid="+userBean.getSlaveSid()+";"+"slave_user="+userBean.getSlaveUser()));

								String path = "https://mp.weixin.qq.com/cgi-bin/getimgdata?token=" + userBean.getToken()
										+ "&mode=small&source=file&fileId=" + task.path + "&ow=-1";
								HttpResponse response = WeChatLoader.httpGet(path, headerList);

								if(response!=null){
									entity=response.getEntity();
								}
							}
							if (entity == null) continue; // 请求失败：这张图不载入
							task.result=BitmapUtils.getBitmap(EntityUtils.toByteArray(entity),80 ,80);
							Message msg=Message.obtain(handler,1,task);
							msg.sendToTarget();
							// Cached only after a decoded result was posted; after an IOException
							// the path is neither cached nor retried, though a later loadImage
							// queues it again.
							caches.put(task.path, new SoftReference<Bitmap>(task.result));
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						}catch(IOException e){
							e.printStackTrace();
						}
					}
					if(!isLoop)
						break;
					// This waits on the thread object itself, which loadImage and quit lock and
					// notify; a task queued before the lock is seen here and not waited for.
					synchronized (this) {
						try {
							if (isLoop && tasks.isEmpty()) wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		workThread.start();
	}

	public Bitmap loadImage(String path,int type){
		Bitmap bm=null;
		this.type = type;
		if(caches.containsKey(path)){
			bm=caches.get(path).get();
			if(bm!=null)
				return bm;
			else
				caches.remove(path);
		}
		ImageLoadTask task=new ImageLoadTask();
		task.path=path;
		// ImageLoadTask.equals compares paths, so a path already waiting is not queued twice.
		if(!tasks.contains(task)){
			tasks.add(task);
			synchronized (workThread) {
				workThread.notify();
			}
		}
		return bm;
	}
	class ImageLoadTask{
		private String path;
		private Bitmap result;

		@Override
		public boolean equals(Object o) {
			ImageLoadTask task=(ImageLoadTask)o;
			return this.path.equals(task.path);
		}
	}

	public void quit(){
		isLoop=false;
		synchronized (workThread) {
			workThread.notify();
		}
	}

	public interface Callback{
		public void imageLoaded(String path,Bitmap result);
	}
}
