// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
public class MD5Util { public static String getMD5Str(String s) { throw new UnsupportedOperationException("skeleton"); } }
