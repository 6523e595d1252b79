// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.graphics.Bitmap; import java.io.IOException;
public class BitmapUtils { public static Bitmap getBitmap(byte[] b, int w, int h) throws IOException { throw new UnsupportedOperationException("skeleton"); } }
