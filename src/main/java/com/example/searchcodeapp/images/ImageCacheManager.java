/*
 * Two-level bitmap cache behind a lazily created singleton: a memory LruCache sized to an eighth
 * of the heap limit, and a directory of compressed files under the app cache dir. init must run
 * before any get or put, since it creates the memory cache and sets the directory. Each disk write
 * trims the directory back under diskCacheSize, deleting the least recently modified files first.
 */
package com.example.searchcodeapp.images;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * 图片缓存：内存(Rom)中的LRU缓存和磁盘缓存（应用缓存目录下，超过大小时删去最旧的）
 */
public class ImageCacheManager {
	private static ImageCacheManager instance;

	private LruCache<String, Bitmap> romCache;
	private File diskDir;
	private long diskCacheSize;
	private Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
	private int quality = 100;

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	/**
	 * 可重复调用：内存缓存只建一次，磁盘目录随context和uniqueName而定
	 */
	public synchronized void init(Context context, String uniqueName, int diskCacheSize,
			Bitmap.CompressFormat format, int quality) {
		if (romCache == null) {
			romCache = new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 8)) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Entries are weighed in bytes, so the limit is in bytes too: a 64 MB heap
					// limit gives about 8 MB of bitmaps.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}
		// The directory name comes from the hex hash of uniqueName, so callers with different
		// names usually get separate directories.
		diskDir = new File(context.getCacheDir(), "images_" + Integer.toHexString(uniqueName.hashCode()));
		diskDir.mkdirs();
		this.diskCacheSize = diskCacheSize;
		this.format = format;
		this.quality = quality;
	}

	public Bitmap getRomBitmap(String key) {
		return romCache.get(key);
	}

	public void putRomBitmap(String key, Bitmap bitmap) {
		if (bitmap != null) {
			romCache.put(key, bitmap);
		}
	}

	public synchronized Bitmap getDiskBitmap(String key) {
		File file = file(key);
		return file.exists() ? BitmapFactory.decodeFile(file.getAbsolutePath()) : null;
	}

	public synchronized void putDiskBitmap(String key, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		try {
			FileOutputStream out = new FileOutputStream(file(key));
			bitmap.compress(format, quality, out);
			out.close();
		} catch (Exception e) {
			Log.w("ImageCacheManager", "disk " + key, e);
		}
		trim();
	}

	private File file(String key) {
		// Every character other than letters, digits, underscore, dot and dash becomes an
		// underscore, so the key a/b:c.png is stored as a_b_c.png.
		return new File(diskDir, key.replaceAll("[^A-Za-z0-9_.-]", "_"));
	}

	private void trim() {
		File[] files = diskDir.listFiles();
		if (files == null) {
			return;
		}
		long total = 0;
		for (File f : files) {
			total += f.length();
		}
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File a, File b) {
				return Long.compare(a.lastModified(), b.lastModified());
			}
		});
		// Deletes from oldest to newest until the total is at or under the limit; files of 3, 4
		// and 5 KB in that age order with a 6 KB limit lose the 3 and 4 KB ones.
		for (int i = 0; total > diskCacheSize && i < files.length; i++) {
			total -= files[i].length();
			files[i].delete();
		}
	}
}
