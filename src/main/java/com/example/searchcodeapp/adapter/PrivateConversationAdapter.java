/*
 * Fills chat rows from two parallel lists, mArrFrom for senders and mArrBody for bodies, read at
 * the same position. Rows whose sender equals Constant.currentUser use the linear_me layout; all
 * others use linear_other. ChatUtil classifies each body: text bodies are set as text, and any
 * other type is shown as the image resource that ChatUtil.getFaceImageId returns for that body.
 * The time label always shows the moment of binding, not a message time.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.constant.Constant;
import com.example.searchcodeapp.utils.ChatUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class PrivateConversationAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<String> mArrFrom;
	ArrayList<String> mArrBody;
	/**
	 * Scratch value reused by every bind; it holds only the resource id of the most recent
	 * non-text body.
	 */
	int imageId;

	public PrivateConversationAdapter(Context context,
			ArrayList<String> mFrom, ArrayList<String> mBody) {
		this.mContext = context;
		this.mArrFrom = mFrom;
		this.mArrBody = mBody;
	}

	@Override
	public int getCount() {
		// The count follows mArrFrom only, so mArrBody needs at least as many entries for the
		// reads in getView.
		return mArrFrom == null ? 0 : mArrFrom.size();
	}

	@Override
	public Object getItem(int position) {
		return mArrFrom.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mArrFrom.get(position).hashCode();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.private_list_item, null);
			holder = new ViewHolder();
			holder.linear_me = (LinearLayout) convertView
					.findViewById(R.id.linear_me);
			holder.ll_other = (LinearLayout) convertView
					.findViewById(R.id.linear_other);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_me_content = (TextView) convertView
					.findViewById(R.id.tv_me_content);
			holder.tv_me_tiem = (TextView) convertView
					.findViewById(R.id.tv_me_tiem);
			// Face images reuse the picture view ids of the shared layout.
			holder.iv_to_face = (ImageView) convertView
					.findViewById(R.id.iv_Public_Road_send_picture);
			holder.iv_me_face = (ImageView) convertView
					.findViewById(R.id.iv_send_picture);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Each rebind, including when scrolling recycles a row, replaces the label with the
		// current time.
		holder.tv_me_tiem.setText(getNowTime());
		String body = mArrBody.get(position);
		String msgType = ChatUtil.getMsgType(body);
		Log.i("info", msgType);
		// Both layouts' visibility is set in each branch, because a recycled view may come in
		// showing either one.
		if (mArrFrom.get(position).equals(Constant.currentUser)) {
			holder.linear_me.setVisibility(View.VISIBLE);
			holder.ll_other.setVisibility(View.GONE);
			if (msgType.equals(Constant.MSG_CONTENT_TYPE_TEXT)) {
				holder.iv_me_face.setVisibility(View.GONE);
				holder.tv_me_content.setVisibility(View.VISIBLE);
				holder.tv_me_content.setText(body);
			} else {
				imageId = ChatUtil.getFaceImageId(body);
				holder.tv_me_content.setVisibility(View.GONE);
				holder.iv_me_face.setVisibility(View.VISIBLE);
				holder.iv_me_face.setImageResource(imageId);
			}
		} else {
			holder.ll_other.setVisibility(View.VISIBLE);
			holder.linear_me.setVisibility(View.GONE);
			if (msgType.equals(Constant.MSG_CONTENT_TYPE_TEXT)) {
				holder.iv_to_face.setVisibility(View.GONE);
				holder.tv_content.setVisibility(View.VISIBLE);
				holder.tv_content.setText(body);
			} else {
				imageId = ChatUtil.getFaceImageId(body);
				holder.tv_content.setVisibility(View.GONE);
				holder.iv_to_face.setVisibility(View.VISIBLE);
				holder.iv_to_face.setImageResource(imageId);
			}
		}
		return convertView;
	}

	/**
	 * Formats the current time as two-digit month and day with 月 and 日, three spaces, then 24-hour
	 * hours, minutes and seconds. A new formatter is built on every call, and java.sql.Date works
	 * here as a java.util.Date.
	 */
	public String getNowTime() {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"MM月dd日   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());
		return formatter.format(curDate);
	}

	class ViewHolder {
		LinearLayout linear_me, ll_other;
		TextView tv_content, tv_me_content, tv_me_tiem;
		ImageView iv_to_face, iv_me_face;
	}

}
