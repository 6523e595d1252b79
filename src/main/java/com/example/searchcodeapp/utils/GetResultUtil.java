// SKELETON: compiles only; replace with the real class.
package com.example.searchcodeapp.utils;
import java.util.Map;
public class GetResultUtil { public static Map<String, String> getResult(String s) { throw new UnsupportedOperationException("skeleton"); } }
