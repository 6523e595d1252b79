package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 表情面板: the faces f001..f142. An item's id is the face's drawable id, which the chat sends in
 * a face tag and shows again with setImageResource.
 */
public class FaceAdapter extends BaseAdapter {
	private static final int FACE_COUNT = 142;
	Context mContext;

	public FaceAdapter(Context context) {
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return FACE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return getItemId(position);
	}

	@Override
	public long getItemId(int position) {
		return mContext.getResources().getIdentifier(String.format("f%03d", position + 1),
				"drawable", mContext.getPackageName());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			imageView = new ImageView(mContext);
			int size = (int) (40 * mContext.getResources().getDisplayMetrics().density);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		}
		imageView.setImageResource((int) getItemId(position));
		return imageView;
	}
}
