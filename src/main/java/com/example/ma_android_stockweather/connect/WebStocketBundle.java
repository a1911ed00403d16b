/*
 * Wraps one websocket client to the address in Constant.WEBSTOCKETURI, shared through the static
 * ws. The constructor connects and blocks until the handshake ends. The client's callbacks keep
 * isConnected current: onOpen sets it and onClose clears it. Outgoing requests are NetTask
 * parameter maps that Gson serializes and sends as text. Each incoming text frame is parsed as a
 * JSON object and passed to the holder, which ReceiveData sets to itself before each send.
 */
package com.example.ma_android_stockweather.connect;

import com.example.ma_android_stockweather.model.NetTask;
import com.example.ma_android_stockweather.util.Constant;
import com.google.gson.Gson;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.drafts.Draft_17;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebStocketBundle {
	/**
	 * One Gson shared by all instances, used through objectToJsonString.
	 */
	private static Gson gson=new Gson();
	
	private URI uri;
	private WebSocketWorker socket;
	
	private Thread wsThread;
	/**
	 * Together with taskIndex, this drives the send loop in doSomething; it holds NetTask objects.
	 */
	private List tasks;
	private int taskIndex;
	/**
	 * The service's timer and login thread read this flag from their own threads to choose between
	 * a heartbeat and a reconnect.
	 */
	public  boolean isConnected;
	
	/**
	 * Shared instance handed out by websocket().
	 */
	public static WebStocketBundle ws=null;
	
	/**
	 * Receives parsed replies; while it is null, incoming messages are parsed and then dropped.
	 */
	private SocketDelegate holder;
	public SocketDelegate getHolder() {
		return holder;
	}
    
	
	public void setHolder(SocketDelegate holder) {
		this.holder = holder;
	}
    
	
	/**
	 * Blocks until the handshake succeeds or fails. A malformed URI is only logged and leaves
	 * socket null.
	 */
	public WebStocketBundle(){
		uri=null;
		try {
			uri = new URI(Constant.WEBSTOCKETURI);
			socket = new WebSocketWorker(uri, new Draft_17());
			try {
				socket.connectBlocking();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		} catch (URISyntaxException e) {
		
			e.printStackTrace();
		}
	}
	/**
	 * Creates the bundle on the first call and returns the same one afterwards, while it is
	 * connected; a bundle that failed to connect, or was closed, is replaced by a new one.
	 */
	public static WebStocketBundle websocket(){
		
		if(null==ws||!ws.isConnected){
			ws=new WebStocketBundle();
		}
		return ws;
	}
	
	
	/**
	 * While connected, cycles through the task list, sending each task still marked unsend and
	 * then marking it sended.
	 */
	private void doSomething(){
		boolean allsend = true;
		
		while(isConnected) {
            try {
            	// With an empty list it waits 0.5 s if nothing has been sent yet, otherwise 6 s,
            	// and then checks again.
            	if(tasks.size()==0) {
            		if(allsend) {
            			Thread.sleep(500);
            		}
            		else {
            			Thread.sleep(6000);
            		}
            		continue;
            	}
            	NetTask task = (NetTask)tasks.get(taskIndex);
            	System.out.println("task status:" + task.getStatus());
            	if (task.getStatus().equals("unsend")) {
            		allsend = false;
            		String param = objectToJsonString(task.getParams());
            		System.out.println("send msg:" + param);
            		socket.send(param);
            		
            		task.setStatus("sended");
            	}
            	
            	// The index wraps: with 3 tasks it runs 0, 1, 2, 0, and each task is sent once
            	// because its status changes after sending.
            	if(taskIndex<tasks.size()-1){
            		taskIndex++;
            	} else {
            		taskIndex=0;
            	}
            	// After the first send, allsend stays false, so every later pause is 6 s.
            	if(allsend) {
            		Thread.sleep(500);
        		}
        		else {
        			Thread.sleep(6000);
        		}
            } catch(Exception ex) {
            	ex.printStackTrace();
            }
        }
	}
	
	
	/**
	 * Sends at once on the calling thread, without touching the task's status or the list; the
	 * socket must exist and be open.
	 */
	public void sendRequest(NetTask task) {
		String param = objectToJsonString(task.getParams());
		System.out.println("send msg:" + param);
		socket.send(param);
	}
	
	
	private class WebSocketWorker extends WebSocketClient {
		public WebSocketWorker(URI serverUri, Draft draft) {
			super(serverUri, draft);
		}
		@Override
		 public void onOpen(ServerHandshake handshake) {
			// Runs on the client's own thread once the handshake succeeds.
			isConnected = true;
			System.out.println("open:" + handshake.getHttpStatus() + ")");
		}
		
		
		@Override
		public void onError(Exception e) {
			String s = e.toString();
			System.out.println("error:" + s);
		}
		@Override
		public void onClose(int code, String reason, boolean remote) {
			String s = reason.toString();
			System.out.println("close socket");
			// A closed bundle is not reused: the next websocket() call builds a new one.
			isConnected = false;
		}
		@Override
		public void onMessage(String message) {
			JSONTokener jsonParser = new JSONTokener(message);
			JSONObject obj;
			try {
				// Malformed JSON is logged and the message is dropped.
				obj = (JSONObject)jsonParser.nextValue();
				if(holder != null) {
					// Runs on the client's read thread; ReceiveData passes fragment updates to
					// their Handlers.
					holder.processResult(obj);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * Gson turns the nested maps into a JSON object string, for example
	 * {"header":{"type":"909",...},"data":{}}.
	 */
	public String objectToJsonString(Object src) {
		return gson.toJson(src);
	}
}
