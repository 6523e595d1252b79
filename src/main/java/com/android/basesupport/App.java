/*
 * Keeps the running application in a static field and every registered activity in a static list,
 * so exit() can run the subclass's beforeExit hook and then finish each activity registered so
 * far.
 */
package com.android.basesupport;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类：记录打开的Activity，退出时全部关闭
 */
public abstract class App extends Application {

	/**
	 * Null until onCreate runs; getApplication returns this value.
	 */
	private static Application application;
	// static, so that any instance can finish the activities of the running one
	private static final List<Activity> activities = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		afterCreate();
	}

	protected abstract void afterCreate();

	protected abstract void beforeExit();

	public static Application getApplication() {
		return application;
	}

	public void registerActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishActivities() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}

	public void exit() {
		beforeExit();
		finishActivities();
	}
}
