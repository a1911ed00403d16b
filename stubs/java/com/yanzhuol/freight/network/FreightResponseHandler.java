package com.yanzhuol.freight.network;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the network library's reply callbacks: a JSON object or array on success, a
 * ServerError on failure.
 */
public abstract class FreightResponseHandler {

	public abstract void onSuccess(JSONObject response);

	public abstract void onSuccess(JSONArray response);

	public abstract void onFailure(ServerError erro);
}
