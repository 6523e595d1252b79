/*
 * Binds a list of chat messages into rows, reading the backing list from its end so the last
 * message comes first. Each row goes to one of two layouts, chosen by comparing the message's
 * fakeId with the adapter's fakeID. Within the matched layout, the message type picks a picture,
 * voice or text view. Pictures and avatars come from the cache manager inside MessageAdapterUtil,
 * or are fetched through it when missing and stored from the fetch callback. Voice bytes arrive
 * asynchronously as a VoiceHolder kept in tv_send_voice's tag, which the click listener reads to
 * start or stop playback.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MessagePictureActivity;
import com.example.searchcodeapp.bean.MessageBeanDB;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WechatManager;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.TimeUtil;
import com.example.searchcodeapp.voice.VoiceHolder;
import com.example.searchcodeapp.voice.VoiceManager;

import java.util.List;

public class MessageInfoAdapter1 extends BaseAdapter {
	private Context mContext;
	private List<MessageBeanDB> chats;
	private UserBean user;
	private MessageAdapterUtil maUtil;
	/**
	 * Compared with each message's fakeId; equality sends the row to the linear_me layout and also
	 * keys the avatar fetch in that branch.
	 */
	private String fakeID;
	/**
	 * Shared by all rows and overwritten on every bind of a type "2" message, so it holds only the
	 * referer of the picture row bound most recently.
	 */
	private String msgRefer;

	/**
	 * @param context
	 * @param chats
	 * @param fakeID
	 *            对话好友的fakeID
	 */
	public MessageInfoAdapter1(Context context, List<MessageBeanDB> chats,
			String fakeID) {
		this.mContext = context;
		this.chats = chats;
		this.fakeID = fakeID;
		// Its slave sid, slave user and token are passed to the picture and voice fetches, and its
		// user name keys the cached avatar in the other-layout branch.
		user = GetUserUtil.getUser(context);
		maUtil = new MessageAdapterUtil(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never called for it.
		return chats == null ? 0 : chats.size();
	}

	@Override
	public Object getItem(int position) {
		return chats.get(position);
	}

	@Override
	public long getItemId(int position) {
		return chats.get(position).hashCode();
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;
		// the list is shown in reverse order
		int i = getCount() - position - 1;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(
					R.layout.tom_message_list_item, null);
			holder = new ViewHolder();
			holder.linear_me = (LinearLayout) v.findViewById(R.id.linear_me);
			holder.linear_other = (LinearLayout) v
					.findViewById(R.id.linear_other);
			holder.tvContent = (TextView) v.findViewById(R.id.tv_content);
			holder.ivPicture = (ImageView) v.findViewById(R.id.iv_picture);
			holder.tv_me_Tiem = (TextView) v.findViewById(R.id.tv_me_tiem);
			holder.tv_me_Content = (TextView) v.findViewById(R.id.tv_me_content);
			holder.iv_me_Picture = (ImageView) v
					.findViewById(R.id.iv_me_picture);
			holder.iv_send_picture = (ImageView) v
					.findViewById(R.id.iv_send_picture);
			holder.iv_Road_send_picture = (ImageView) v
					.findViewById(R.id.iv_Public_Road_send_picture);
			holder.ll_send_voice = (LinearLayout) v
					.findViewById(R.id.ll_send_voice);
			holder.ll_Public_Road_send_voice = (LinearLayout) v
					.findViewById(R.id.ll_Public_Road_send_voice);
			holder.tv_send_voice = (TextView) v
					.findViewById(R.id.tv_send_voice);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		// i mirrors position; with five messages, position 0 reads chats.get(4) and position 4
		// reads chats.get(0).
		MessageBeanDB message = chats.get(i);
		final String id = message.getId();
		final String fakeid = message.getFakeId();
		final String time = String.valueOf(message.getDateTime());
		String content = message.getContent();
		final String type = String.valueOf(message.getType());
		final String referer = message.getReferer();
		String newTiem = TimeUtil.getSendTiem(time);
		// chats.get(i - 1) is the row shown just below this one (position + 1). The time label is
		// hidden when both format to the same string; index 0, the bottom row, always shows it.
		if (i != 0) {
			String newp1Tiem = TimeUtil.getSendTiem(String.valueOf(chats.get(
					i - 1).getDateTime()));
			if (newp1Tiem.equals(newTiem)) {
				holder.tv_me_Tiem.setVisibility(View.GONE);
			} else {
				holder.tv_me_Tiem.setVisibility(View.VISIBLE);
				holder.tv_me_Tiem.setText(newTiem);
			}
		} else {
			holder.tv_me_Tiem.setVisibility(View.VISIBLE);
			holder.tv_me_Tiem.setText(newTiem);
		}
		// Both branches set both layouts' visibility, because a recycled view may arrive showing
		// either one.
		if (fakeid.equals(fakeID)) {
			holder.linear_me.setVisibility(View.VISIBLE);
			holder.linear_other.setVisibility(View.GONE);
			// Types are compared as strings after String.valueOf, so type 2 must equal exactly
			// "2".
			if (type.equals("2")) {
				holder.tv_me_Content.setVisibility(View.GONE);
				holder.ll_send_voice.setVisibility(View.GONE);
				holder.iv_send_picture.setVisibility(View.VISIBLE);
				// Pictures are cached under "messageContent" plus the send time and the message id,
				// so two pictures sent at the same dateTime keep their own entries.
				Bitmap contentBitmap = maUtil.getCacheManager().getRomBitmap(
						"messageContent" + time + "_" + id);
				if (contentBitmap == null) {
					try {
						final ViewHolder holder1 = holder;
						// msgRefer is one field for the whole adapter; the picture click sends this
						// row's own referer.
						msgRefer = chats.get(i).getReferer();
						// The callback tags the view with true and stores the bitmap under the
						// same key used in the lookup above, so a later bind of this row takes the
						// cached branch.
						maUtil.getMessageImg(
								0,
								id,
								user.getSlaveSid(),
								user.getSlaveUser(),
								user.getToken(),
								chats.get(i).getReferer(),
								holder.iv_send_picture,
								"small",
								new WechatManager.OnActionFinishListener() {

									@Override
									public void onFinish(Object object) {
										holder1.iv_send_picture.setTag(true);
										Bitmap bitmap = (Bitmap) object;
										maUtil.getCacheManager()
												.putRomBitmap(
														"messageContent" + time + "_" + id,
														bitmap);
									}
								});
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					holder.iv_send_picture.setImageBitmap(contentBitmap);
				}
			} else if (type.equals("3")) {
				holder.tv_me_Content.setVisibility(View.GONE);
				holder.iv_send_picture.setVisibility(View.GONE);
				holder.ll_send_voice.setVisibility(View.VISIBLE);
				final String playLength = message.getPlayLength();
				final String length = message.getLength();
				if (playLength != null && !playLength.equals("")) {
					// playLength is read as milliseconds: "75000" gives 75 s, minutes 1, seconds
					// 15 and the text 1''15''; "42000" gives 42''.
					long totalSeconds = Long.parseLong(playLength) / 1000;
					long minutes = totalSeconds / 60;
					if (minutes > 0) {
						long seconds = totalSeconds % 60;
						holder.tv_send_voice.setText(minutes + "''"
								+ seconds + "''");
					} else {
						holder.tv_send_voice.setText(totalSeconds + "''");
					}
				}
				// Captured by the callback below, because the holder local itself is not final.
				final ViewHolder holder1 = holder;

				// Voice bytes are fetched only while no VoiceHolder is attached. A recycled row that
				// showed another voice drops that voice's bytes first.
				if (!id.equals(holder.voiceId)) {
					holder.voiceId = id;
					holder.tv_send_voice.setTag(null);
				}
				boolean isSetTag = false;
				if (holder.tv_send_voice.getTag() != null) {
					isSetTag = true;
				}
				// While bytes for this id are already attached, a rebind of the same row skips the
				// fetch.
				if (!isSetTag) {
					maUtil.getMessageVoice(id,
							Integer.parseInt(message.getLength()), user,
							new WechatManager.OnActionFinishListener() {
								@Override
								public void onFinish(Object object) {
									try {
										byte[] bytes = (byte[]) object;
										VoiceHolder voiceHolder = new VoiceHolder(
												bytes, playLength, length);
										// The view may have been rebound to another voice before
										// this callback ran; attaching only when voiceId still
										// matches keeps those bytes off the wrong row. Exceptions
										// from the cast or VoiceHolder creation are dropped, so
										// the row stays without a tag.
										if (id.equals(holder1.voiceId)) {
											holder1.tv_send_voice.setTag(voiceHolder);
										}
									} catch (Exception e) {
									}
								}
							});
				}
			} else {
				// If Html.fromHtml throws, the raw content string is shown instead.
				try {
					holder.tv_me_Content.setVisibility(View.VISIBLE);
					holder.iv_send_picture.setVisibility(View.GONE);
					holder.ll_send_voice.setVisibility(View.GONE);
					if (content != null)
						holder.tv_me_Content.setText(Html.fromHtml(content));
				} catch (Exception e) {
					e.printStackTrace();
					holder.tv_me_Content.setText(content);
				}
			}
			// The lookup key uses the message's fakeid and the store uses fakeID; inside this
			// branch the two are equal, so both name the same entry.
			Bitmap headBitmap = maUtil.getCacheManager().getDiskBitmap(
					"messageProfile" + fakeid);
			if (headBitmap != null) {
				holder.iv_me_Picture.setImageBitmap(headBitmap);
			} else {
				try {
					final ViewHolder holder1 = holder;
					maUtil.getMessageHeadImg(user, fakeID, chats.get(i)
							.getReferer(), holder.iv_me_Picture,
							new WechatManager.OnActionFinishListener() {
								@Override
								public void onFinish(Object object) {
									holder1.iv_me_Picture.setTag(true);
									Bitmap bitmap = (Bitmap) object;
									maUtil.getCacheManager().putDiskBitmap(
											"messageProfile" + fakeID, bitmap);
								}
							});
				} catch (Exception e) {
					e.printStackTrace();
					holder.iv_me_Picture
							.setBackgroundResource(R.drawable.head_default);
				}
			}
		} else {
			// For picture and voice types this branch only switches visibility; it loads no bitmap
			// or voice data into those views.
			try {
				try {
					holder.linear_me.setVisibility(View.GONE);
					holder.linear_other.setVisibility(View.VISIBLE);
					if (type.equals("2")) {
						holder.tvContent.setVisibility(View.GONE);
						holder.ll_Public_Road_send_voice.setVisibility(View.GONE);
						holder.iv_Road_send_picture.setVisibility(View.VISIBLE);
						msgRefer = chats.get(i).getReferer();
						Log.i("info", msgRefer);
					} else if (type.equals("3")) {
						holder.tvContent.setVisibility(View.GONE);
						holder.iv_Road_send_picture.setVisibility(View.GONE);
						holder.ll_Public_Road_send_voice.setVisibility(View.VISIBLE);
					} else {
						holder.iv_Road_send_picture.setVisibility(View.GONE);
						holder.ll_Public_Road_send_voice.setVisibility(View.GONE);
						holder.tvContent.setVisibility(View.VISIBLE);
						if (content != null)
							holder.tvContent.setText(Html.fromHtml(content));
					}
				} catch (Exception e) {
					e.printStackTrace();
					holder.tvContent.setText(content);
				}
				// This avatar belongs to the logged-in user, keyed by user name, so every row in
				// this layout shares one cache entry.
				Bitmap imgBitmap = maUtil.getCacheManager().getDiskBitmap(
						"userProfile" + user.getUserName());
				if (imgBitmap != null) {
					holder.ivPicture.setImageBitmap(imgBitmap);
				} else {
					maUtil.getUserImgDirectly(user, holder.ivPicture,
							new WechatManager.OnActionFinishListener() {
								@Override
								public void onFinish(Object object) {
									Bitmap nowUserBitmap = (Bitmap) object;
									maUtil.getCacheManager().putDiskBitmap(
											"userProfile"
													+ user.getUserName(),
											nowUserBitmap);
								}
							});
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Listeners are set on every bind, replacing the ones from the row this view showed
		// before. They capture this row's id, time and referer.
		holder.iv_send_picture.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext,
						MessagePictureActivity.class);
				intent.putExtra("pictureID", time);
				intent.putExtra("msgID", id);
				intent.putExtra("msgRefer", referer);
				mContext.startActivity(intent);
			}
		});
		final ViewHolder holder1 = holder;
		holder.tv_send_voice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// A tap does nothing until the voice callback has stored a VoiceHolder. Otherwise
				// it stops playback when the holder is marked playing and starts it when not; the
				// start and stop callbacks keep that flag current.
				if (holder1.tv_send_voice.getTag() != null) {
					final VoiceHolder voiceHolder = (VoiceHolder) holder1.tv_send_voice
							.getTag();
					if (voiceHolder.getPlaying()) {
						maUtil.getVoiceManager().stop();
					} else {
						// The playback key combines id and time, in the same order as the picture
						// cache key.
						maUtil.getVoiceManager().playVoice(id + "_" + time,
								voiceHolder.getBytes(),
								voiceHolder.getPlayLength(),
								voiceHolder.getLength(),
								new VoiceManager.AudioPlayListener() {
									@Override
									public void onAudioStop() {
										voiceHolder.setPlaying(false);
									}

									@Override
									public void onAudioStart() {
										voiceHolder.setPlaying(true);
									}

									@Override
									public void onAudioError() {
										Toast.makeText(mContext, "播放出错",
												Toast.LENGTH_SHORT).show();
									}
								});
					}
				}
			}
		});
		return v;
	}

	class ViewHolder {
		LinearLayout linear_me, linear_other, ll_send_voice,
				ll_Public_Road_send_voice;
		TextView tvTime, tvContent, tv_me_Tiem, tv_me_Content, tv_send_voice;
		ImageView ivPicture, iv_me_Picture, iv_send_picture,
				iv_Road_send_picture;
		String voiceId; // 当前语音行的消息id
	}

}
