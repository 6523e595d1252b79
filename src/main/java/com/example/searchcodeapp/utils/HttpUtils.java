/*
 * Adapts the loader's synchronous request to callers that expect an HTTP entity: getEntity fails
 * on any status other than 200 and returns the fully buffered body, and getStream opens that body
 * for reading.
 */
package com.example.searchcodeapp.utils;

import com.example.searchcodeapp.net.WeChatLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 网络请求工具
 */
public class HttpUtils {

	/**
	 * GET请求url（调用者不传参数）。返回应答内容；应答不是200时抛出IOException
	 */
	public static HttpEntity getEntity(String url, ArrayList<NameValuePair> params, int method)
			throws IOException {
		// Sends a plain GET with no cookie or referer; redirects are not followed, so a 3xx status
		// also fails here.
		WeChatLoader.Answer answer = WeChatLoader.request(url, null, null, null);
		if (answer.status != HttpURLConnection.HTTP_OK) {
			throw new IOException(url + " : " + answer.status);
		}
		return new ByteArrayEntity(answer.body);
	}

	/**
	 * 应答内容的输入流
	 */
	public static InputStream getStream(HttpEntity entity) throws IOException {
		return entity.getContent();
	}
}
