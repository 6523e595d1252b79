/*
 * Builds one row per message for a list of incoming messages. getView reuses a view kept per
 * message id in ListCacheManager, or inflates one by message type in newView; bindView then fills
 * the time, nickname and unread badge, plus image, voice or avatar content. Those downloads go
 * through MessageAdapterUtil and are held back while mBusy is set from the list's scroll state. A
 * tap on a row opens the dialogue screen, and a long press opens a reply dialog that keeps the
 * text of a cancelled reply for the next time it opens.
 */
package com.example.searchcodeapp.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.MainActivity;
import com.example.searchcodeapp.R;
import com.example.searchcodeapp.activity.MessageDialogueActivity;
import com.example.searchcodeapp.activity.MessagePictureActivity;
import com.example.searchcodeapp.activity.MessagefragmentActivity;
import com.example.searchcodeapp.bean.MessageListBean;
import com.example.searchcodeapp.bean.UserBean;
import com.example.searchcodeapp.net.WeChatLoader;
import com.example.searchcodeapp.net.WechatManager.OnActionFinishListener;
import com.example.searchcodeapp.utils.GetUserUtil;
import com.example.searchcodeapp.utils.ListCacheManager;
import com.example.searchcodeapp.utils.PhotoUtil;
import com.example.searchcodeapp.voice.VoiceHolder;
import com.example.searchcodeapp.voice.VoiceManager.AudioPlayListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Acts as the list's scroll listener as well as its adapter, so mBusy only changes if the adapter
 * is registered with setOnScrollListener or the owner calls setFlagBusy.
 */
public class MessageAdapter1 extends BaseAdapter implements
		OnScrollListener {
	/**
	 * Only drives the counter in the reply dialog. Text longer than this turns the counter red,
	 * but the text is still sent.
	 */
	private static final int MAX_TEXT_LENGTH = 140;	
	private Context mContext;
	private MessageAdapterUtil maUtil;
	private ListCacheManager mListCacheManager;
	
	
	/**
	 * Holds the message id after a row tap and the timestamp string after an image row is bound.
	 * The row tap sends it as the "pictureID" extra.
	 */
	private String Picture_id = null;
	
	private List<MessageListBean> messages;
	
	private LayoutInflater mInflater;
	
	private Dialog dialog;
	private EditText popContentEditText;
	private TextView popTitleTextView;
	private ImageButton popSureButton;
	private ImageButton popCancelButton;
	private TextView textAmountTextView;
	
	/**
	 * Draft of the last cancelled reply. popReply restores it on the next open, for whichever row
	 * is long-pressed, as long as lastReplyCanceled is still true.
	 */
	private String canceledReplyContent = "";
	/**
	 * True while the list is touch-scrolling or flinging. The image, voice and avatar binders read
	 * it to defer network loads.
	 */
	private boolean mBusy = false;
	/**
	 * Set by the cancel button and cleared by the send button, so a sent reply's text is never
	 * restored.
	 */
	private boolean lastReplyCanceled=false;

	/**
	 * Read once at construction. While it is null, row taps do nothing.
	 */
	private UserBean user;

	public MessageAdapter1(Context context,List<MessageListBean> messages) {
		mInflater = LayoutInflater.from(context);
		mContext = context;		
		this.messages=messages;
		mListCacheManager=new ListCacheManager();
		user=GetUserUtil.getUser(mContext);
		maUtil=new MessageAdapterUtil(context);
	}
	
	public void setFlagBusy(boolean flagBusy) {
		this.mBusy = flagBusy;
	}
	
	/**
	 * A null list is replaced by an empty one, so getCount returns 0 instead of throwing. Clearing
	 * the view cache forces every row to be rebuilt by newView for the new data.
	 */
	public void upDate(List<MessageListBean> messages){
		if(messages==null){
			this.messages=new ArrayList<MessageListBean>();
		}else{
			this.messages = messages;
		}
		updateCache();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int pos) {
		return messages.get(pos);
	}
	
	@Override
	public long getItemId(int pos) {
		// Uses the bean's hashCode as the row id.
		return messages.get(pos).hashCode();
	}

	public void updateCache(){
		mListCacheManager.clearData();
	}
	
	
	/**
	 * Type 1 inflates the text layout, 2 the image layout and 3 the voice layout; any other type
	 * falls back to the text layout, which ItemViewHolder fills with a placeholder. The listeners
	 * capture pos, so the view stays tied to that position until the cache is cleared.
	 */
	public View newView(int pos) {
		View convertView;
		switch (messages.get(pos).getType()) {
		case 1:
			convertView = mInflater
					.inflate(R.layout.message_item_text_layout, null);
			break;
		case 2:
			convertView = mInflater
					.inflate(R.layout.message_item_img_layout, null);
			break;
		case 3:
			convertView = mInflater
					.inflate(R.layout.message_item_voice_layout, null);
			break;
		default:
			convertView = mInflater
					.inflate(R.layout.message_item_text_layout, null);
			break;
		}
		// Clears the unread count both through MessagefragmentActivity.task and on the bean. It
		// then opens MessageDialogueActivity with the nickname, fakeid, message id and position as
		// extras.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (user != null) {
					MainActivity.isService = false;
					
					String nName = messages.get(pos).getNick_name();
					String fakeid = messages.get(pos).getFakeid();					
					MessagefragmentActivity.task.clearNoRead(fakeid);
					messages.get(pos).setNoRead(0);
					// Rebinds the rows so the unread badge of the tapped row hides right away.
					notifyDataSetChanged();
					
					Picture_id = messages.get(pos).getMsgId();
					Intent intent = new Intent(mContext,MessageDialogueActivity.class);
					Bundle bundle = new Bundle();						
					bundle.putString("nName",nName);
					bundle.putString("fakeid", String.valueOf(fakeid));
					bundle.putString("pictureID", Picture_id);
					bundle.putInt("position", pos);
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}
			}
		});
		// 长按：回复该粉丝
		convertView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				popReply(pos);
				return true;
			}
		});
		return convertView;
	}
	
	/**
	 * A holder is built once per view and stored in its tag. Its fields depend on the message type
	 * at pos when it is first built.
	 */
	private ItemViewHolder getHolder(View convertView,int pos){
		ItemViewHolder holder=(ItemViewHolder) convertView.getTag();
		if(holder==null){
			holder=new ItemViewHolder(convertView,pos);
			convertView.setTag(holder);
		}
		return holder;
	}
	
	public void bindView(View view, int pos) {
		final ItemViewHolder holder = getHolder(view,pos);
		switch (messages.get(pos).getType()) {
		case 1:
			break;
		case 2:
			setImgMessageContent(holder, pos);
			break;
		case 3:
			setVoiceMessageContent(holder,pos);
			break;
		}
			// getDate_time is in seconds, so it is scaled by 1000L to the milliseconds Date
			// expects. The pattern "MM.dd HH:mm " prints in the device's default time zone and
			// ends with a space.
			long timeSeconds=messages.get(pos).getDate_time();
			Date date_time = new Date(timeSeconds*1000L);  
			SimpleDateFormat formatter = new SimpleDateFormat("MM.dd HH:mm ");  
			holder.timeTextView.setText(formatter.format(date_time));
			// Sets the launcher icon as the background; a loaded avatar is drawn over it with
			// setImageBitmap.
			holder.profileImageView.setBackgroundResource(R.drawable.ic_launcher);
			
			holder.profileTextView.setText(messages.get(pos).getNick_name());
			
			// The badge shows only for a count above 0. Its text is set in every case, including
			// "0" when hidden.
			int noRead=messages.get(pos).getNoRead();
			if(noRead>0){
				holder.unreadTextView.setVisibility(View.VISIBLE);
			}else{
				holder.unreadTextView.setVisibility(View.GONE);
			}
			holder.unreadTextView.setText(noRead+"");
			
			setHeadImg(holder,pos);
	}

	private void setVoiceMessageContent(final ItemViewHolder holder, final int pos) {
		
		// play_length is in milliseconds. For example, 75000 gives 75 s, which is minute 1 and
		// second 15, shown as 1''15''. 45000 gives 0 minutes and shows 45''. A null or empty value
		// leaves the text as it was.
		String playTime=messages.get(pos).getPlay_length();		
		if (playTime!=null&&!playTime.equals("")) {	
			long totalSeconds=Long.parseLong(playTime)/1000;
			long minutes = totalSeconds / 60;
			if (minutes > 0) {
				long seconds = totalSeconds % 60;
				holder.voiceTextView.setText(minutes + "'" + "'" + seconds + "'"+ "'");
			} else {
				holder.voiceTextView.setText(totalSeconds + "'" + "'");
			}
		}
		
		// The voice text view's tag holds the downloaded VoiceHolder. Unlike images, no load
		// starts while the list is busy, and none starts again once a clip is stored.
		boolean tag = false;
		if (holder.voiceTextView.getTag() != null) {
			tag = true;
		}
		if (!mBusy && !tag) {
			// The message length is parsed to an int for the request. The callback wraps the bytes
			// with the play length and length in a VoiceHolder. Any failure leaves the tag null,
			// so a later bind tries again.
			maUtil.getMessageVoice(messages.get(pos).getMsgId(), Integer.parseInt(messages.get(pos).getLength()),user, new OnActionFinishListener() {
				@Override
				public void onFinish(Object obj) {
					try {
						byte[] bs=(byte[]) obj;
						VoiceHolder voiceHolder=new VoiceHolder(bs,messages.get(pos).getPlay_length(),messages.get(pos).getLength());
						holder.voiceTextView.setTag(voiceHolder);	
					} catch (Exception e) {
						
					}
				}
			});
		}
		// A tap before the clip has downloaded does nothing. Otherwise it stops playback if
		// playing, or starts playback keyed by "msgId_date_time", and the listener keeps the
		// holder's playing flag in step.
		holder.voiceTextView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(holder.voiceTextView.getTag() != null) {
					final VoiceHolder voiceHolder=(VoiceHolder) holder.voiceTextView.getTag();
					if(voiceHolder.getPlaying()){
						maUtil.getVoiceManager().stop();
					}else{
						maUtil.getVoiceManager().playVoice(messages.get(pos).getMsgId()+"_"+messages.get(pos).getDate_time(), voiceHolder.getBytes(), voiceHolder.getPlayLength(), voiceHolder.getLength(), new AudioPlayListener() {
							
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
								Toast.makeText(mContext, "播放出错", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}
		});
	}

	/**
	 * The image view's tag becomes Boolean true once a download has finished. While scrolling,
	 * only rows without a finished download still load. The bitmap cache key is "messageContent"
	 * plus the message timestamp and the message id.
	 */
	private void setImgMessageContent(ItemViewHolder holder,
			final int pos) {
		boolean tag = false;
		if (holder.contentImageView.getTag() != null) {
			tag = (Boolean) holder.contentImageView.getTag();
		}
		// On a cache miss, the view receives the bitmap from maUtil's callback, which also marks
		// the tag and stores the bitmap under the same key.
		if (!mBusy || !tag) {
			Bitmap bm = maUtil.getCacheManager().getRomBitmap(
					"messageContent" + messages.get(pos).getDate_time() + "_" + messages.get(pos).getMsgId());
			Picture_id = String.valueOf(messages.get(pos)
					.getDate_time());
			if (bm == null) {
				maUtil.getMessageImg(0,messages.get(pos).getMsgId(), user.getSlaveSid(), user.getSlaveUser(), user.getToken(),messages.get(pos).getReferer(), holder.contentImageView, "small", new OnActionFinishListener() {
					@Override
					public void onFinish(Object obj) {
						holder.contentImageView.setTag(true);
						Bitmap bm=(Bitmap) obj;
						maUtil.getCacheManager().putRomBitmap("messageContent"+messages.get(pos).getDate_time()+"_"+messages.get(pos).getMsgId(), bm);
					}
				});
			} else {
				holder.contentImageView.setImageBitmap(bm);
			}
		}
		// Opens MessagePictureActivity with the timestamp as "pictureID", plus the message id and
		// referer.
		holder.contentImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						MessagePictureActivity.class);
				intent.putExtra("pictureID", String.valueOf(messages.get(pos)
						.getDate_time()));
				intent.putExtra("msgID", messages.get(pos).getMsgId());
				intent.putExtra("msgRefer", messages.get(pos).getReferer());
				mContext.startActivity(intent);
			}
		});
	}

	
	/**
	 * Follows the same busy/tag rule as images, but uses the disk cache keyed by "messageProfile"
	 * plus the fakeid. A cache hit is shown and saved by PhotoUtil under the fakeid. A miss is
	 * requested through getMessageHeadImg, which rounds the corners and sets the view before the
	 * callback marks the tag and caches the bitmap.
	 */
	private void setHeadImg(ItemViewHolder holder,
			final int pos) {
		boolean tag = false;	
		if (holder.profileImageView.getTag() != null) {
			tag  = (Boolean) holder.profileImageView.getTag();
		}				
		if (!mBusy||!tag) {
			Bitmap bitmap_head =maUtil.getCacheManager().getDiskBitmap("messageProfile"+messages.get(pos).getFakeid());
			if(bitmap_head!=null){
				holder.profileImageView.setImageBitmap(bitmap_head);
				PhotoUtil.savePhotoBitmap(bitmap_head, messages.get(pos).getFakeid());
			}else{
				maUtil.getMessageHeadImg(user,messages.get(pos).getFakeid(), messages.get(pos).getReferer(), holder.profileImageView, new OnActionFinishListener() {
					@Override
					public void onFinish(Object obj) {
						holder.profileImageView.setTag(true);
						Bitmap bitmap=(Bitmap) obj;
						maUtil.getCacheManager().putDiskBitmap("messageProfile"+messages.get(pos).getFakeid(), bitmap);
					}
				});
				PhotoUtil.savePhotoBitmap(bitmap_head, messages.get(pos).getFakeid());
			}
		}
		
	}
	
	private String getMessageId(int pos){
		return messages.get(pos).getMsgId();
	}

	/**
	 * convertView is ignored. Each message keeps its own view and holder, keyed by message id,
	 * until updateCache clears them. bindView runs on every call, so the per-row fields are
	 * refreshed each time.
	 */
	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		View view=null;
		if(!mListCacheManager.containView(getMessageId(pos))){
			view=newView(pos);
			mListCacheManager.putView(view, getMessageId(pos));
		}else{
			view=mListCacheManager.getView(getMessageId(pos));
		}
		bindView(view, pos);
		return view;
	}
	
	/**
	 * Only the fields for the row's layout are looked up; the content view for the other types
	 * stays null. The text content is set once here at creation, not in bindView.
	 */
	public class ItemViewHolder{
		private ImageView profileImageView;
		private ImageView contentImageView;
		private TextView contentTextView;	
		private TextView voiceTextView;
        
		private TextView profileTextView;
		private TextView timeTextView;
		private TextView unreadTextView;
		public ItemViewHolder(View container,int pos){
			switch (messages.get(pos).getType()) {
			case 1:
				contentTextView = (TextView) container.findViewById(R.id.message_item_text_text_content);								
				unreadTextView = (TextView) container.findViewById(R.id.message_item_text_button_star);
				profileImageView = (ImageView) container.findViewById(R.id.message_item_text_img_profile);
				profileTextView = (TextView) container.findViewById(R.id.message_item_text_text_profile);
				timeTextView = (TextView) container.findViewById(R.id.message_item_text_text_time);
				contentTextView.setText(messages.get(pos).getContent());
				break;
			case 2:
				contentImageView = (ImageView) container.findViewById(R.id.message_item_img_img_content);			
				unreadTextView = (TextView) container.findViewById(R.id.message_item_img_button_star);
				profileImageView = (ImageView) container.findViewById(R.id.message_item_img_img_profile);
				profileTextView = (TextView) container.findViewById(R.id.message_item_img_text_profile);
				timeTextView = (TextView) container.findViewById(R.id.message_item_img_text_time);
				break;
			case 3:
				voiceTextView = (TextView) container.findViewById(R.id.tv_message_item_voice_img_content);			
				unreadTextView = (TextView) container.findViewById(R.id.message_item_voice_button_star);
				profileImageView = (ImageView) container.findViewById(R.id.message_item_voice_img_profile);
				profileTextView = (TextView) container.findViewById(R.id.message_item_voice_text_profile);
				timeTextView = (TextView) container.findViewById(R.id.message_item_voice_text_time);
				break;
			// Types 4, 5 and 6 fall through to the default branch, which reuses the text layout
			// with a fixed placeholder message.
			case 4:
            case 5:
            case 6:
			default:
				contentTextView = (TextView) container.findViewById(R.id.message_item_text_text_content);								
				unreadTextView = (TextView) container.findViewById(R.id.message_item_text_button_star);
				profileImageView = (ImageView) container.findViewById(R.id.message_item_text_img_profile);
				profileTextView = (TextView) container.findViewById(R.id.message_item_text_text_profile);
				timeTextView = (TextView) container.findViewById(R.id.message_item_text_text_time);
				contentTextView.setText("[目前暂不支持该类型消息]");
				break;
			}
		}
	}	
	
	/**
	 * A new dialog is inflated on every call, replacing the pop fields and dialog. The callbacks
	 * therefore act on the latest dialog. Tapping the counter clears the text.
	 */
	public void popReply(final int pos) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View dialogView = inflater.inflate(R.layout.dialog_edit_layout, null);
								
		popTitleTextView = (TextView) dialogView.findViewById(R.id.dialog_edit_text_title);
		popContentEditText = (EditText) dialogView.findViewById(R.id.dialog_edit_edit_text);
		popSureButton = (ImageButton) dialogView.findViewById(R.id.dialog_edit_button_sure);
		popCancelButton = (ImageButton) dialogView.findViewById(R.id.dialog_edit_button_cancel);
		textAmountTextView=(TextView) dialogView.findViewById(R.id.dialog_edit_text_num);
		
		textAmountTextView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popContentEditText.setText("");
			}
		});
		
		if(lastReplyCanceled){
			popContentEditText.setText(canceledReplyContent);
		}		
		
		popContentEditText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
				// For example, 150 typed characters give 140 - 150 = -10, so the counter turns red
				// and shows "-10 x".
				int remainStrLength=MAX_TEXT_LENGTH-s.length();
				if (remainStrLength>= 0) {
					textAmountTextView.setTextColor(Color.BLACK);
				}else{
					textAmountTextView.setTextColor(Color.RED);
				}				
				textAmountTextView.setText((MAX_TEXT_LENGTH - s.length())+" x");
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		popTitleTextView.setText("Re:" + messages.get(pos).getNick_name());		
		popSureButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				lastReplyCanceled=false;
				// Sends the text to the row's fakeid. Any response containing "ok" counts as
				// success and dismisses the dialog. Any other response shows a long toast and
				// leaves the dialog open for another try.
				WeChatLoader.replyMessage(new WeChatLoader.ReplyMessageCallBack() {
					@Override
					public void onBack(String strResult) {
						if (strResult.contains("ok")) {
							Toast.makeText(mContext, "\u56de\u590d\u6210\u529f", Toast.LENGTH_SHORT).show();
							dialog.dismiss();
						} else {
							Toast.makeText(mContext,
									"\u8be5\u7528\u623724\u5c0f\u65f6\u672a\u4e0e\u4f60\u4e92\u52a8\uff0c\u4f60\u4e0d\u80fd\u518d\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4ed6\u3002\u76f4\u5230\u7528\u6237\u4e0b\u6b21\u4e3b\u52a8\u53d1\u6d88\u606f\u7ed9\u4f60\u624d\u53ef\u4ee5\u5bf9\u5176\u8fdb\u884c\u56de\u590d\u3002", Toast.LENGTH_LONG).show();
						}
					}
				}, user, popContentEditText.getText().toString(), messages.get(pos).getFakeid());
			}
		});
		popCancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The draft is saved before the dialog closes, so the next popReply can restore
				// it.
				lastReplyCanceled=true;
				canceledReplyContent=popContentEditText.getText().toString();				
				dialog.cancel();
			}
		});
		dialog = new Dialog(mContext, R.style.dialog);
		dialog.setContentView(dialogView);
		dialog.show();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {	
	}

	/**
	 * Idle clears mBusy, while touch scroll and fling set it. notifyDataSetChanged rebinds the
	 * visible rows, so loads deferred during the scroll start once the list stops.
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			mBusy = false;
		} else if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
			mBusy = true;
		} else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
			mBusy = true;
		}
		notifyDataSetChanged();
	}
}
