/*
 * Sends the push-poll request with Apache HttpClient and hands the reply to a listener.
 * pushRequest builds four form fields and picks the endpoint. sendRequestInNewThread then posts
 * them on a fresh thread, so the caller does not block. Both request helpers catch network errors
 * and return null, which the worker thread turns into a requestError call.
 */
package com.evrabex.service.push;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class MFHttpConnect {

	/**
	 * Shared static flag checked before the listener is called. Each request resets it to false
	 * when it starts.
	 */
	private static boolean REQUEST_CANCEL = false;

	/**
	 * 推送请求的URL
	 */
	public static final String REQUEST_URL = "http://push-service.example/WebLog/PushAndroid";
	
	private static final String KEY_APPID = "appid";
	private static final String KEY_CHANNEL = "channel";
	private static final String KEY_ACCOUNT = "account";
	private static final String KEY_MAC = "mac";
	
	/**
	 * Returns the response body decoded as UTF-8, or null when execution throws
	 * ClientProtocolException or IOException. A new client is created for each call.
	 */
	public static String httpRequestGet(String url) {
		REQUEST_CANCEL = false;
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(url);
			HttpResponse httpResponse = client.execute(httpGet);
			result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static String httpRequestPost(String url, List<BasicNameValuePair> parameters) {
		REQUEST_CANCEL = false;
		String result = null;
		try {
			HttpClient client = new DefaultHttpClient();
            //发送一个 post 请求  
            HttpPost httpPost = new HttpPost(url);  
            
            // The parameters are form-encoded as UTF-8 into the body, for example
            // appid=7&channel=2&account=abc&mac=..., and the next line prints that same encoding.
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "utf-8"));  
            System.out.println("post body : " + URLEncodedUtils.format(parameters, "utf-8"));
            //执行并获取结果  
            HttpResponse httpResponse = client.execute(httpPost);
            result = EntityUtils.toString(httpResponse.getEntity(), "utf-8");
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	private static void sendRequestInNewThread(final String url, final List<BasicNameValuePair> parameters, final MFHttpRequestListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = httpRequestPost(url, parameters);
				// The listener runs on this worker thread, not the caller's thread, so any UI work
				// inside it has to be posted to the main thread.
				if (!REQUEST_CANCEL && listener != null) {
					if (result != null) {
						listener.requestFinish(result);
					} else {
						// A null result covers every caught network failure. This fixed text is
						// the only error detail passed on.
						listener.requestError("mf_request_error");
					}
				}
			}
		}).start();
	}
	
	public static void pushRequest(String account, int appid, int channel, String requestUrl, String mac, MFHttpRequestListener listener) {
		List<BasicNameValuePair> parameters = new LinkedList<BasicNameValuePair>();
        // Numbers are sent as decimal text; for example, appid 1024 becomes "1024".
        parameters.add(new BasicNameValuePair(KEY_APPID, ""+appid));
        parameters.add(new BasicNameValuePair(KEY_CHANNEL, ""+channel));
        parameters.add(new BasicNameValuePair(KEY_ACCOUNT, account));
        parameters.add(new BasicNameValuePair(KEY_MAC, mac));
        String url = REQUEST_URL;
        // A null or empty requestUrl falls back to REQUEST_URL. Any other value replaces it.
        if (requestUrl != null && requestUrl.length() > 0) {
        	url = requestUrl;
        }
        sendRequestInNewThread(url, parameters, listener);
	}
	
}
