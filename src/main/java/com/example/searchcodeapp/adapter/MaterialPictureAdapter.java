/*
 * Binds a list of string maps to list rows in one of three layouts, picked by the type given to
 * the constructor: 10 shows title, digest and an image keyed by URL; 2 shows name, size and an
 * image keyed by file id; any other value shows a voice row. Images come back through
 * AsyncImageLoader, whose callback finds the target ImageView in the ListView by its tag. Voice
 * rows ask LoadRecords to download their file and play it on tap. One tap starts playback and the
 * next tap on any row stops it, using the player, isStop and playing fields.
 */
package com.example.searchcodeapp.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.searchcodeapp.R;
import com.example.searchcodeapp.utils.AsyncImageLoader;
import com.example.searchcodeapp.utils.LoadRecords;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

public class MaterialPictureAdapter extends BaseAdapter {
	Context mContext;
	ArrayList<Map<String, String>> arr;
	/**
	 * Fixed for the adapter's life, so a recycled view always has the layout this type inflates.
	 */
	int type = 0;
	private AsyncImageLoader loader;
	/**
	 * Static, so one player is shared by every adapter instance; stopMediaPlayer releases it.
	 */
	private static MediaPlayer player;
	/**
	 * True from a successful start until completion or a stop tap; it decides whether a tap starts
	 * or stops.
	 */
	private boolean isStop = false;
	private ViewHolder playing; // 正在播放的行
	private LoadRecords lr; // 语音文件的下载，一个适配器一个

	public MaterialPictureAdapter(Context mContext, ArrayList<Map<String, String>> arr,
			int type, final ListView listView) {
		this.mContext = mContext;
		this.arr = arr;
		this.type = type;
		loader = new AsyncImageLoader(new AsyncImageLoader.Callback() {

			@Override
			public void imageLoaded(String url, Bitmap bitmap) {
				// Rows are tagged with their key before loading, so a recycled row now tagged with
				// another key won't match and the late bitmap is dropped.
				ImageView iv = (ImageView) listView.findViewWithTag(url);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		}, mContext);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return arr != null ? arr.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return arr.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Equal maps give equal ids, so two rows with identical data share an id.
		return arr.get(position).hashCode();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A new view gets a holder filled for its layout; a recycled view reuses the holder stored
		// in its tag.
		if (view == null) {
			holder = new ViewHolder();
			if (type == 10) {
				view = LayoutInflater.from(mContext).inflate(R.layout.material_content_item,
						null);
				holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
				holder.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
				holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			} else if (type == 2) {
				view = LayoutInflater.from(mContext).inflate(R.layout.material_pricture_item,
						null);
				holder.tvName = (TextView) view.findViewById(R.id.tv_Name);
				holder.tvSize = (TextView) view.findViewById(R.id.tv_size);
				holder.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
			} else {
				view = LayoutInflater.from(mContext).inflate(R.layout.material_voice_item, null);
				holder.tvName = (TextView) view.findViewById(R.id.tv_Name);
				holder.tvSize = (TextView) view.findViewById(R.id.tv_size);

				holder.ivPicture = (ImageView) view.findViewById(R.id.iv_picture);
				holder.tvLength = (TextView) view.findViewById(R.id.tv_length);

				holder.relative_void = (RelativeLayout) view.findViewById(R.id.relative_void);
				holder.tv_startVoice = (ImageView) view.findViewById(R.id.tv_startVoice);
				holder.tv_click_start = (TextView) view.findViewById(R.id.tv_click_start);
				holder.tv_Stop_voice = (TextView) view.findViewById(R.id.tv_Stop_voice);
			}
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		Map<String, String> map = arr.get(position);
		final String fID = map.get("file_id");
		if (type == 10) {
			String time = map.get("title");
			String content = map.get("digest");

			String pictureUrl = map.get("pcurl");
			holder.tvTime.setText(time);
			holder.tvContent.setText(content);
			// The tag must be set before loadImage so the callback can find this view.
			holder.ivPicture.setTag(pictureUrl);
			// A non-null result is shown at once; otherwise the launcher icon stays until the
			// callback replaces it.
			Bitmap bm = loader.loadImage(pictureUrl, 0);
			if (bm != null) {
				holder.ivPicture.setImageBitmap(bm);
			} else {
				holder.ivPicture.setImageResource(R.drawable.ic_launcher);
			}
		} else if (type == 2) {
			String name = map.get("name");
			String size = map.get("size");
			holder.tvName.setText("图片名称：" + name);
			holder.tvSize.setText("图片大小:" + size);
			// Here the file id, not a URL, is both the tag and the load key.
			holder.ivPicture.setTag(fID);
			Bitmap bm = loader.loadImage(fID, 1);
			if (bm != null) {
				holder.ivPicture.setImageBitmap(bm);
			} else {
				holder.ivPicture.setImageResource(R.drawable.ic_launcher);
			}
		} else {
			String name = map.get("name");
			String size = map.get("size");
			String length = map.get("play_length");
			holder.tvName.setText(name);
			holder.tvSize.setText(size);
			// play_length is in milliseconds and shows in whole seconds: "12345" shows as 12''.
			String seconds = length == null ? "" : String.valueOf(Long.parseLong(length) / 1000);
			holder.tvLength.setText(seconds + "''");

			// The download is asked on every bind of the row, of the adapter's one loader, made by
			// the first voice row; a tap before the file exists shows a toast instead of playing.
			if (lr == null) {
				lr = new LoadRecords(mContext);
			}
			lr.downLoad(fID);
			// Each bind replaces the listener, so it always holds this row's current fID and
			// holder.
			holder.relative_void.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The file is looked for where LoadRecords keeps downloads: phatSD followed by
					// the id and ".mp3".
					String path = LoadRecords.phatSD + fID + ".mp3";
					File file = new File(path);
					if (file.exists()) {
						if (!isStop) {
							player = new MediaPlayer();
							// Remembered so a later stop tap, from any row, can restore this row's
							// views.
							playing = holder;
							holder.tv_startVoice.setVisibility(View.VISIBLE);
							holder.tv_Stop_voice.setVisibility(View.VISIBLE);
							holder.tv_click_start.setVisibility(View.GONE);
							holder.tvLength.setVisibility(View.GONE);
							try {
								player.setDataSource(path);
								player.prepare();
								player.start();
								// Set only after start returns; any caught exception leaves it
								// false, which triggers the reset below.
								isStop = true;
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							// 无法播放：释放播放器，行恢复原状
							if (!isStop) {
								player.release();
								holder.tv_startVoice.setVisibility(View.GONE);
								holder.tv_Stop_voice.setVisibility(View.GONE);
								holder.tv_click_start.setVisibility(View.VISIBLE);
								holder.tvLength.setVisibility(View.VISIBLE);
							}

							// The listener is attached even if prepare failed; the player is then
							// released and isStop stays false.
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									// Natural end of a clip: free the player, restore the row and
									// allow a new start.
									player.release();
									holder.tv_startVoice.setVisibility(View.GONE);
									holder.tv_Stop_voice.setVisibility(View.GONE);
									holder.tv_click_start.setVisibility(View.VISIBLE);
									holder.tvLength.setVisibility(View.VISIBLE);
									isStop = false;
								}
							});
						} else {
							// the playing row, which need not be the tapped one
							playing.tv_startVoice.setVisibility(View.GONE);
							playing.tv_Stop_voice.setVisibility(View.GONE);
							playing.tv_click_start.setVisibility(View.VISIBLE);
							playing.tvLength.setVisibility(View.VISIBLE);
							// The stop path both stops and releases, so a later start always
							// builds a new player.
							if (player != null) {
								player.stop();
								player.release();
							}
							isStop = false;
						}
					} else {
						Toast.makeText(mContext, "语音文件不存在", Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
		return view;
	}

	/**
	 * Only the fields for the adapter's type are filled; the rest stay null.
	 */
	class ViewHolder {
		TextView tvTime;
		TextView tvName;
		TextView tvSize;
		ImageView ivPicture;
		TextView tvLength; // 时长
		TextView tvContent; // 描述

		RelativeLayout relative_void; // 自定义语音播放器

		ImageView tv_startVoice;
		TextView tv_click_start; // 点击播放语音
		TextView tv_Stop_voice; // 点击停止语音

	}

	/**
	 * Releases the shared player without touching isStop or any row's views.
	 */
	public static void stopMediaPlayer() {
		if (player != null) {
			player.release();
		}
	}
}
