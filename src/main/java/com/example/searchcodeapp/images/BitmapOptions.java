/*
 * Builds decode options that load pixels at half width and half height, or a quarter of the
 * memory.
 */
package com.example.searchcodeapp.images;

import android.graphics.BitmapFactory;

public class BitmapOptions {

    public  static BitmapFactory.Options setBitmapOptions(){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        return options;
    }
}
