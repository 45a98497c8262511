package com.youku.YKAnTracker.http;

import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

/**
 * 统计数据的上报：表单POST、文件上传。结果经HttpReulst回调。
 */
public interface HttpApi {

	interface HttpReulst {
		void requestOK(String message);

		void requestFAIL(int statusCode, String error);
	}

	void doHttpPost(String url, HttpReulst httpReulst, ArrayList<BasicNameValuePair> nameValuePair);

	void addHeaders(Map<String, String> headers);

	void doPostFile(String url, File file, HttpReulst httpReulst);

	void doHttpGet(String url, HttpReulst httpReulst);

	DefaultHttpClient getDefaultHttpClient();
}
