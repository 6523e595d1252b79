/*
 * Shows a list of named entries from string resources, grouped under index letters, with a side
 * letter bar that jumps to each group. Tapping an entry opens ScanningContentShwoActivity with the
 * order number this screen was started with. getCityNames loads three parallel arrays, ListAdapter
 * builds the letter-to-position index alphaIndexer from the sort keys, and LetterListViewListener
 * reads that index. The adapter's constructor replaces alphaIndexer and sections, so the index is
 * only valid after initViews has run.
 */
package com.example.searchcodeapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.searchcodeapp.BaseSCAActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.bean.CityModel;
import com.example.searchcodeapp.utils.MyLetterListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 各城市汉字显示界面
 */
public class ExpressChooseActivity extends BaseSCAActivity implements
		View.OnClickListener {
	private Handler mHandler;
	/**
	 * Parallel arrays from resources, read by the same index: cp_NAME holds display names, cp_one
	 * the sort keys, and py_code the ids sent on click.
	 */
	private String[] cp_one, cp_NAME,  py_code;;
	private   ArrayList<CityModel> city;   //地区实体列表
	private ArrayList<String> pyData;
	private ListAdapter adapter;
	private MyLetterListView letterListView;
	private ListView list;                     //地区列表
	/**
	 * Order number from the "OrderNumber" extra, passed on unchanged as "code".
	 */
	private String orderNum=null;
	
	@Override
	protected void onBaseCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_id_list);
		orderNum=getIntent().getStringExtra("OrderNumber");
		// The overlay runnable and handler are created before initViews, since the letter listener
		// posts to them.
		overlayThread = new OverlayThread();
		alphaIndexer = new HashMap<String, Integer>();
		handler = new Handler();
		initViews();
		setHead();
	}


	public void setHead() {
		findViewById(R.id.tv_title);
	}

	
	@Override
	public void initViews() {
		letterListView = (MyLetterListView) findViewById(R.id.cityLetterListView);
		list = (ListView) findViewById(R.id.coolse_list);
		city = getCityNames();
		adapter = new ListAdapter(this, city);
		list.setAdapter(adapter);
		letterListView
				.setOnTouchingLetterChangedListener(new LetterListViewListener());
		list.setOnItemClickListener(new CityListOnItemClick());
	}

	/**
	 * ListView的点击监听类
	 */
	class CityListOnItemClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
				long arg3) {
			// pos indexes the arrays directly because the adapter lists entries in array order.
			String Name = cp_NAME[pos];
			String id = pyData.get(pos);
			Intent intent = new Intent(ExpressChooseActivity.this,
					ScanningContentShwoActivity.class);
			intent.putExtra("code",orderNum);
			intent.putExtra("id", id);
			intent.putExtra("name", Name);
			startActivity(intent);
			// Finished after starting the next screen, so pressing back does not return here.
			finish();
		}
	}

	
	private ArrayList<CityModel> getCityNames() {

		pyData = new ArrayList<String>();
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		cp_NAME = getResources().getStringArray(R.array.cp_name);
		cp_one = getResources().getStringArray(R.array.cpname_one);

		py_code = getResources().getStringArray(R.array.zw_name);

		// The loop length comes from cp_name; the other two arrays must have at least as many
		// items, or this throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < cp_NAME.length; i++) {
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cp_NAME[i]);
			cityModel.setNameSort(cp_one[i]);
			pyData.add(py_code[i]);
			names.add(cityModel);
		}

		return names;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		default:
			break;
		}

	}

	private class OverlayThread implements Runnable {

		
		public void run() {

		}
	}

	// 根据触摸的字母定位列表
	private class LetterListViewListener implements
			MyLetterListView.OnTouchingLetterChangedListener {

		
		public void onTouchingLetterChanged(final String s) {
			// Only keys that begin a group are in the index, and other letters are ignored. Each
			// touch cancels the pending overlay runnable before reposting it, so only the last
			// touch's runnable runs.
			if (alphaIndexer.get(s) != null) {
				int position = alphaIndexer.get(s);
				list.setSelection(position);
				handler.removeCallbacks(overlayThread);
				// 延迟1.5秒后执行
				handler.postDelayed(overlayThread, 1500);
			}
		}

	}
	private OverlayThread overlayThread;
	private HashMap<String, Integer> alphaIndexer;// 存放存在的汉语拼音首字母和与之对应的列表位置
	private String[] sections;// 存放存在的汉语拼音首字母
	private Handler handler;

	/**
	 * 返回地区科以选择列表
	 */
	private class ListAdapter extends BaseAdapter {
		private List<CityModel> list;

		private LayoutInflater inflater;

		public ListAdapter(Context context, List<CityModel> list) {
			this.inflater = LayoutInflater.from(context);
			this.list = list;

			alphaIndexer = new HashMap<String, Integer>();
			// sections has one slot per entry, but only group starts are filled; the other slots
			// stay null.
			sections = new String[list.size()];

			for (int i = 0; i < list.size(); i++) {
				String currentStr = list.get(i).getNameSort();
				// Comparing index 0 with a single space makes the first entry start a group unless
				// its key is a space. Example: keys A, A, B give alphaIndexer {A=0, B=2} and
				// sections [A, null, B].
				String previewStr = (i - 1) >= 0 ? list.get(i - 1)
						.getNameSort() : " ";
				if (!previewStr.equals(currentStr)) {
					String name = list.get(i).getNameSort();
					alphaIndexer.put(name, i);
					sections[i] = name;
				}
			}
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Rows are recycled: new ones are inflated once and tagged with a ViewHolder, and
			// reused ones take it back from the tag.
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_item, null);
				holder = new ViewHolder();
				holder.alpha = (TextView) convertView.findViewById(R.id.alpha);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.name.setText(list.get(position).getCityName());
			String currentStr = list.get(position).getNameSort();
			String previewStr = (position - 1) >= 0 ? list.get(position - 1)
					.getNameSort() : " ";
			// Same rule as the constructor: the letter header shows only on the first entry of a
			// group and is hidden again on recycled rows otherwise.
			if (!previewStr.equals(currentStr)) {
				holder.alpha.setVisibility(View.VISIBLE);
				holder.alpha.setText(currentStr);
			} else {
				holder.alpha.setVisibility(View.GONE);
			}
			return convertView;
		}

		private class ViewHolder {
			TextView alpha;
			TextView name;
		}

	}

	static final int WAIT = 1;
	static final int FINISH = 0;
	static  final int ERROR = -1;
	private Thread mThread;

}
