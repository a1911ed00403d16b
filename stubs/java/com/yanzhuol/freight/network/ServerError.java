package com.yanzhuol.freight.network;

/**
 * Stand-in for the network library's error: the HTTP status (0 when no reply came) and a message.
 */
public class ServerError {
	private final int status;
	private final String message;

	public ServerError(int status, String message) {
		this.status = status;
		this.message = message;
	}

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "ServerError(" + status + "): " + message;
	}
}
