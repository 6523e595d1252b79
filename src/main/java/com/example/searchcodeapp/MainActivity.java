/*
 * Main screen with four tabs chosen from a top radio group. Each tab's fragment is created on
 * first selection, kept in a field and reused. Every switch replaces whatever is in the same
 * main_frame_layout container. The WX fragment is shown at startup, before any tab is chosen, and
 * the back key opens the exit dialog instead of closing the screen.
 */
package com.example.searchcodeapp;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.searchcokeapp.fragment.MicroApplicationfragment;
import com.example.searchcokeapp.fragment.Navigationfragment;
import com.example.searchcokeapp.fragment.Shoppingfragment;
import com.example.searchcokeapp.fragment.WXfragment;
import com.umeng.message.PushAgent;

import net.youmi.android.AdManager;

public class MainActivity extends BaseSCAActivity{

	private RadioButton compareProductsRB;
	private WXfragment mWXfragment;
	private Shoppingfragment mShoppingfragment;
	private Navigationfragment mNavigationfragment;
	private MicroApplicationfragment mMicroApplicationfragment;
	private long firstime = 0;
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private RadioGroup rg_main_top_bar_nav; // 上方导航键

	public static boolean isService=false;
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		// The layout must be set before initViews, because findViewById searches it.
		setContentView(R.layout.activity_main);
		//友盟推送
		PushAgent mPushAgent = PushAgent.getInstance(this);
		AdManager.getInstance(this).init("YOUMI_APP_ID", "YOUMI_APP_SECRET", true);
		mPushAgent.enable();
		// initMain and initFragment use the fragment manager and radio group assigned here, so
		// this call has to come first.
		initViews();
		
		initMain();
		initFragment();

	}

	// 返回键：退出提示框
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			showExitDialog();
			// Returning true consumes the key, so back alone never finishes the activity; the
			// dialog decides.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 初始化控件
	@Override
	public void initViews() {
		fragmentManager = getSupportFragmentManager();
		rg_main_top_bar_nav = (RadioGroup) findViewById(R.id.rg_main_top_bar_nav); // 上方导航键

	}
	private void initMain() {
		if (mWXfragment==null) {
			mWXfragment =new WXfragment();
		}
		// A new transaction is begun each time because a committed transaction cannot be committed
		// again; commit applies the replace asynchronously.
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.main_frame_layout, mWXfragment, "mWXfragment");
		fragmentTransaction.commit();
	}

	private void initFragment() {
		
		
		// Responds only to changes in the checked button, so the startup fragment from initMain is
		// not shown through this path.
		rg_main_top_bar_nav.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// checkedId is the id of the RadioButton that is now checked. Ids that match no case
				// are ignored.
				switch (checkedId) {
				// Returning to this tab goes through initMain, which reuses the existing WX
				// fragment.
				case R.id.searchcode_wx:
					initMain();
					break;

				case R.id.searchcode_sp:
					if (mShoppingfragment==null) {
						mShoppingfragment=new Shoppingfragment();
					}
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.main_frame_layout, mShoppingfragment, "mShoppingfragment");
					fragmentTransaction.commit();
					break;
				case R.id.searchcode_ng:
					if (mNavigationfragment==null) {
						mNavigationfragment=new Navigationfragment();
					}
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.main_frame_layout, mNavigationfragment, "mNavigationfragment");
					fragmentTransaction.commit();
					break;
					
				case R.id.searchcode_ml:
					if (mMicroApplicationfragment==null) {
						mMicroApplicationfragment=new MicroApplicationfragment();
					}
					fragmentTransaction = fragmentManager.beginTransaction();
					fragmentTransaction.replace(R.id.main_frame_layout, mMicroApplicationfragment, "mMicroApplicationfragment");
					fragmentTransaction.commit();
					break;
				
				default:
					break;
				}
			
			}
			
		});

	}

}
