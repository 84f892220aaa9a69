/*
 * Sends GET and POST requests through one static asynchronous client and hands each reply to the
 * caller's Handler as a Message. The message's what is the code the caller chose, and its obj is a
 * String. Success and failure reach the Handler the same way, so the receiver can only tell them
 * apart by the text.
 */
package com.talberex.knowyou.http;

import android.content.Context;
import android.os.Handler;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

import java.nio.charset.StandardCharsets;

/**
 * 网络请求：回复以 Message(what, String) 交给 handler，任何失败都交 "0x09"。
 */
public class AsyncHttpClientClass {
	/** Each request gets its own context over the shared one: in a shared one, concurrent requests take each other's (released) connection. */
	private static final AsyncHttpClient client = new AsyncHttpClient() {
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient c, HttpContext shared, HttpUriRequest request,
				String type, ResponseHandlerInterface reply, Context context) {
			// The shared context becomes the parent, so its attributes can still be read, while
			// anything written during this request stays in the child.
			return super.newAsyncHttpRequest(c, new BasicHttpContext(shared), request, type, reply, context);
		}
	};
	private Context context;
	private Handler handler;

	public AsyncHttpClientClass(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void getresult(String url, RequestParams params, int what) {
		client.get(context, url, params, new Reply(what));
	}

	public void postresult(String url, RequestParams params, int what) {
		client.post(context, url, params, new Reply(what));
	}

	/**
	 * A new Reply is made for each request, so the what code travels with its own callback and
	 * replies on one Handler stay apart.
	 */
	private class Reply extends AsyncHttpResponseHandler {
		private final int what;

		Reply(int what) {
			this.what = what;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] body) {
			// A null body becomes an empty string, so a success message's obj is never null.
			handler.sendMessage(handler.obtainMessage(what, body == null ? "" : new String(body, StandardCharsets.UTF_8)));
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] body, Throwable error) {
			// The status code, body and error are all dropped here.
			handler.sendMessage(handler.obtainMessage(what, "0x09"));
		}
	}
}
