/*
 * Gives every activity a fixed creation sequence. onCreate is final: it registers the activity
 * with the App, builds the loader through the overridable initLoading, then calls the hooks in the
 * order onBeforeCreate, onBaseCreate, initViews, setFieldValues, onAfterCreate. The loader is
 * stored before any hook runs, so subclasses can call getLoading inside them. It also offers a
 * shared exit confirmation dialog.
 */
package com.android.basesupport;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.android.basesupport.async.ILoading;
import com.android.basesupport.async.Loading;

/**
 * Activity的通用方法、属性提取
 */
public abstract class BaseActivity extends FragmentActivity implements ILoading {
	/**
	 * Set once in onCreate from initLoading; it is null before onCreate runs.
	 */
	private Loading mLoading;

	/**
	 * 上下文开放、上下文绑定及相关部分执行顺序 :
	 * onBeforeCreate->onBaseCreate->initViews->setFieldValues->onAfterCreate
	 */
	
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 设置上下文
		App app = ((App) getApplication());
		app.registerActivity(this);
		// 初始化Loading
		mLoading = initLoading();
		// 初始化之前，主要用于设置样式等属性
		onBeforeCreate(savedInstanceState);
		// 初始化属性扩展方法，是必须实现的方法
		onBaseCreate(savedInstanceState);
		// 初始化View，个性化方法
		initViews();
		
		setFieldValues();
		
		// 初始化之后,用于扩展
		onAfterCreate(savedInstanceState);
	}

	/**
	 * 初始化接口默认是Loading
	 */
	@Override
	public Loading initLoading() {
		// Override to supply a different loader; whatever is returned here is what getLoading
		// hands out.
		return new Loading(this);
	}

	/**
	 * 获取接口中返回的默认加载器
	 */
	@Override
	public Loading getLoading() {
		return mLoading;
	}

	/**
	 * 加载器使用的上下文
	 */
	@Override
	public Context getLoadingContext() {
		return this;
	}

	protected void onBeforeCreate(Bundle savedInstanceState) {
	}

	/**
	 * 子类必须实现的初始化方法，需在方法内设置上下文，ContentView等初始化操作
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void onBaseCreate(Bundle savedInstanceState);

	/**
	 * 需要子类实现的初始化UI资源 子类应该在该方法中完成activity的布局加载和View资源的初始化
	 */
	protected abstract void initViews();

	/**
	 * 放在所有的initView执行完后执行,主要用于给View对象设置资源
	 */
	protected void setFieldValues() {
	}

	protected void onAfterCreate(Bundle savedInstanceStat) {
	}

	/**
	 * 呼出退出提示框方法
	 */
	public void showExitDialog() {

		AlertDialog dialog = new AlertDialog.Builder(this).setTitle("确定要退出程序吗?")
				.setNeutralButton("确定", new DialogInterface.OnClickListener() {

					// The confirm button asks the App to exit; the cancel button has no listener,
					// so it only closes the dialog.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						((App) App.getApplication()).exit();
					}
				}).setNegativeButton("取消", null).create();
		dialog.show();
	}

}
