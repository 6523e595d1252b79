// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import android.content.Context;
public class CheckUpdateUtil { public static void moreCheckUpdate(Context c) { throw new UnsupportedOperationException("skeleton"); } }
