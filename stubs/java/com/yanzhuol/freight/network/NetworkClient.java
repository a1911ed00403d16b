package com.yanzhuol.freight.network;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the network library's client, handing on to android-async-http: it POSTs the
 * params as a form to baseUrl + interfacename and gives the handler the JSON reply, or a
 * ServerError.
 */
public class NetworkClient {
	private static NetworkClient instance;
	private final AsyncHttpClient client = new AsyncHttpClient();

	private NetworkClient() {
		client.setTimeout(15000);
	}

	public static synchronized NetworkClient shareInstance() {
		if (instance == null) {
			instance = new NetworkClient();
		}
		return instance;
	}

	public void post(Context context, String baseUrl, String interfacename, RequestParams params,
			final FreightResponseHandler handler) {
		client.post(context, baseUrl + interfacename, params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				handler.onSuccess(response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				handler.onSuccess(response);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				handler.onFailure(new ServerError(statusCode, "not JSON: " + responseString));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONObject errorResponse) {
				handler.onFailure(new ServerError(statusCode, String.valueOf(throwable)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable,
					JSONArray errorResponse) {
				handler.onFailure(new ServerError(statusCode, String.valueOf(throwable)));
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString,
					Throwable throwable) {
				handler.onFailure(new ServerError(statusCode, responseString));
			}
		});
	}
}
