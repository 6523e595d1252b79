// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.content.Context; import android.util.AttributeSet; import android.widget.ImageView;
public class TouchImageView extends ImageView {
	public TouchImageView(Context c, AttributeSet a) { super(c, a); }
	public void setMaxZoom(float z) { throw new UnsupportedOperationException("skeleton"); }
}
