/*
 * A mutable holder of one socket request. params is typed Object, so a reader casts it back to the
 * map that was stored, and status is plain text, so a check must use the exact strings.
 */
package com.example.ma_android_stockweather.model;

/**
 * One request for the socket: its params (the header/data map), an id and its status
 * ("unsend" or "sended").
 */
public class NetTask {
	private Object params;
	private String taskId;
	private String status;

	public Object getParams() {
		return params;
	}

	public void setParams(Object params) {
		this.params = params;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
