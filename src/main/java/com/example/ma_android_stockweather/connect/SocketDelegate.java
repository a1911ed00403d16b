/*
 * Receiver of each JSON object parsed from a websocket message.
 */
package com.example.ma_android_stockweather.connect;

import org.json.JSONObject;

public interface SocketDelegate {
	 /**
     * 信息返回
     * @param obj
     */
    public void processResult(JSONObject obj) ;
}
