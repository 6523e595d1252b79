// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.images;
import android.content.Context; import android.graphics.Bitmap;
public class ImageCacheManager {
	public static ImageCacheManager getInstance() { throw new UnsupportedOperationException("skeleton"); }
	public void init(Context c, String uniqueName, int diskCacheSize, Bitmap.CompressFormat f, int q) { throw new UnsupportedOperationException("skeleton"); }
	public Bitmap getRomBitmap(String k) { throw new UnsupportedOperationException("skeleton"); } public void putRomBitmap(String k, Bitmap b) { throw new UnsupportedOperationException("skeleton"); }
	public Bitmap getDiskBitmap(String k) { throw new UnsupportedOperationException("skeleton"); } public void putDiskBitmap(String k, Bitmap b) { throw new UnsupportedOperationException("skeleton"); }
}
