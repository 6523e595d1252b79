/*
 * Builds chat bodies as face prefix + image id + end tag, and getFaceImageId reverses that, so
 * addFaceTag("7") parses back to 7. getMsgType returns the text that sub cuts out when it starts
 * with the face prefix, and the text type otherwise.
 */
package com.example.searchcodeapp.utils;

import com.example.searchcodeapp.constant.Constant;

public class ChatUtil {

	public static String addFaceTag(String imgId){
		return Constant.MSG_CONTENT_TYPE_FACE + imgId + Constant.MSG_END_TAG;
	}
	
	public static String getMsgType(String body){
		if(body.contains(Constant.MSG_CONTENT_TYPE_FACE)){
			String subString=sub(body);
			if(subString.startsWith(Constant.MSG_CONTENT_TYPE_FACE)){
				return subString;
			}
		}
		return Constant.MSG_CONTENT_TYPE_TEXT;
	}
	
	public static String sub(String body){
		return body.substring(body.indexOf("[") + 1, body.indexOf("2"));
	}
	public static int getFaceImageId(String body){
		String imageId = body.substring(Constant.MSG_CONTENT_TYPE_FACE.length(),body.length() - Constant.MSG_END_TAG.length());
		return Integer.parseInt(imageId);
	}
}
