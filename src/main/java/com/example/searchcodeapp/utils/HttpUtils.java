package com.example.searchcodeapp.utils;

import com.example.searchcodeapp.net.WeChatLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.entity.ByteArrayEntity;

/**
 * 网络请求工具
 */
public class HttpUtils {

	/**
	 * 请求url：method为1时GET，否则把params作为表单POST。返回应答内容；应答不是200时抛出IOException
	 */
	public static HttpEntity getEntity(String url, ArrayList<NameValuePair> params, int method)
			throws IOException {
		String form = null;
		if (method != 1) {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (NameValuePair p : params) {
					sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(p.getName(), "UTF-8"))
							.append('=').append(URLEncoder.encode(p.getValue(), "UTF-8"));
				}
			}
			form = sb.toString();
		}
		WeChatLoader.Answer answer = WeChatLoader.request(url, null, null, form);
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
