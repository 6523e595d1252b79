/*
 * Shows the message list with a first load, a refresh button and pull-to-refresh paging.
 * getDatasFromWeb clears messages, resets page and flag, and queues a GetDatasFromWeb task that
 * posts each batch to handler. handler appends the batch, advances page and rebuilds the adapter.
 * Pull-to-refresh sets flag to false and runs GetDataTask, which asks the same static task for the
 * current page and then refreshes the adapter. flag decides whether a batch ends the pull
 * animation directly or wakes a waiter on the mThread monitor.
 */
package com.example.searchcodeapp.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.adapter.MessageAdapter1;
import com.example.searchcodeapp.bean.MessageListBean;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.GetDatasFromWeb;
import com.example.searchcodeapp.net.TaskManager;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.NetworkUtil;
import com.example.searchcodeapp.utils.Util;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

public class MessagefragmentActivity extends BaseSCAActivity implements
		View.OnClickListener {
	private TextView tvReturn;
	private TextView tvTitle;// 标题名称
	private TextView tvNoMessage;// 没有消息的提示信息
	private TextView tvRight;// 刷新
	private PullToRefreshListView messageListView;
	private MessageAdapter1 adapter;
	private Dialog popDialog;
	/**
	 * One list is shared by the handler, both load paths and every adapter built here. Only
	 * getDatasFromWeb clears it.
	 */
	private List<MessageListBean> messages = new ArrayList<MessageListBean>();

	private UserBean nowBean = null;
	
	/**
	 * Never started; it serves only as the lock object that the handler notifies on.
	 */
	private Thread mThread = new Thread();
	/**
	 * True while the first load started by getDatasFromWeb is pending; pull-to-refresh sets it
	 * false.
	 */
	private boolean flag = true;
	private static final int GET_DATA = 102;
	//分页用的page
	private int page = 1;

	private LinearLayout reMindShow;

	private LinearLayout llListView;

	private LinearLayout relative_show;
	
	/**
	 * Static, so it is shared by every instance and outlives this activity. GetDataTask calls into
	 * whichever task was created last.
	 */
	public static GetDatasFromWeb task;
	
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// The loading dialog is closed for every message with what 0, including an empty
				// batch.
				popDialog.dismiss();
				List<MessageListBean> batch = (List<MessageListBean>) msg.obj;
				// A null or empty batch leaves page unchanged and only ends the pull animation.
				if(batch!=null && batch.size()>0){
					page++;
					for(int i=0;i<batch.size();i++){
						messages.add(batch.get(i));
					}
					adapter = new MessageAdapter1(MessagefragmentActivity.this, messages);
					messageListView.setAdapter(adapter);
					if(flag){
						flag = false;
						messageListView.onRefreshComplete();
					}else{
						// notify must be called while holding mThread's monitor; otherwise it
						// throws IllegalMonitorStateException.
						synchronized (mThread) {
							mThread.notify();
						}
					}
				}else{
					messageListView.onRefreshComplete();
				}
				break;
			}
		};
	};

	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.messagefragment_view);
		initViews();
		getDatasFromWeb();
		listeners();

	}


	@Override
	public void initViews() {
		//listview
		llListView = (LinearLayout) findViewById(R.id.llListView);
		messageListView = (PullToRefreshListView) findViewById(R.id.message_listview);
		tvReturn = (TextView) findViewById(R.id.tv_head_return);
		tvRight = (TextView) findViewById(R.id.tv_head_right);
		tvRight.setVisibility(View.VISIBLE);
		tvRight.setBackgroundResource(R.drawable.refresh_selector);
		tvReturn.setVisibility(View.VISIBLE);
		tvNoMessage = (TextView) findViewById(R.id.tvNoMessage);
		nowBean = GetUserUtil.getUser(this);
		tvReturn.setOnClickListener(this);
	}

	/**
	 * 
	 * @Title: getDatasFromWeb
	 * @Description: 获取数据
	 */
	private void getDatasFromWeb() {
		// Clearing before the new adapter is set means a reload starts from an empty list.
		if(messages != null && messages.size()>0){
			messages.clear();
		}
		// Without a user nothing is queued and no dialog is shown, but the list has still been
		// cleared.
		if (nowBean != null) {
			popDialog = Util.createLoadingDialog(this, "\u83b7\u53d6\u6d88\u606f\u6570\u636e...", false);
			popDialog.show();
			flag = true;
			// 重新从第一页开始，网络恢复后列表重新显示
			page = 1;
			llListView.setVisibility(View.VISIBLE);
			tvNoMessage.setVisibility(View.GONE);
			task = new GetDatasFromWeb(nowBean,this,handler);
			TaskManager.getInstance().addTask(task);
			adapter = new MessageAdapter1(this, messages);
			messageListView.setAdapter(adapter);
		}
	}

	private void listeners() {
		messageListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						MessagefragmentActivity.this, System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Marks this as a paging load rather than the first load, which decides the
				// handler's branch for later batches.
				flag = false;
				new GetDataTask().execute();
				
			}
		});

		tvRight.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // With no connection the list is hidden and the no-message text shows a network
                // prompt instead of loading.
                if(NetworkUtil.checkNet(MessagefragmentActivity.this)){
                	getDatasFromWeb();
                }else{
                	noNetWork();
                	tvNoMessage.setText("\u8bf7\u68c0\u67e5\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\uff01");
                }
			}
		});

	}

	private void noNetWork() {
		tvRight.setVisibility(View.VISIBLE);
		tvNoMessage.setVisibility(View.VISIBLE);
		llListView.setVisibility(View.GONE);
		// relative_show 和 reMindShow 可能未初始化
		if (relative_show != null) {
			relative_show.setVisibility(View.GONE);
		}
		if (reMindShow != null) {
			reMindShow.setVisibility(View.GONE);
		}
	}

	private class GetDataTask extends AsyncTask<Void, Void, List<MessageListBean>> {

		@Override
		protected List<MessageListBean> doInBackground(Void... params) {
			// Reads the current page into messages through the loader. The same list is returned,
			// so onPostExecute only needs notifyDataSetChanged. Without a user there is no loader.
			if (nowBean != null) {
				task.getLocalDatasFromDB(page);
			}
			
			return messages;
		}

		@Override
		protected void onPostExecute(List<MessageListBean> result) {
			// adapter stays null only if getDatasFromWeb never ran with a user. The pull animation
			// is ended either way.
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			messageListView.onRefreshComplete();
			super.onPostExecute(result);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try
        {
            // 关闭对话框：之后到达的数据仍会调用dismiss
            popDialog.dismiss();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // Reached only if dismiss throws, for example when no dialog was ever created because
            // there was no user.
            popDialog = null;
        }
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_head_return:
			this.finish();
			break;
		}
	}
}
