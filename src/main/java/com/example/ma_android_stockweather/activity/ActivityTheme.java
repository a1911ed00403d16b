/*
 * Base activity that other screens extend, giving them a shared network helper and a loading
 * spinner. onCreate keeps the screen on, creates the HTTP helper with this activity as its
 * callback, and then calls the initView and initListener hooks in that order. post can show a
 * non-cancelable loading dialog before sending the request, and each of the three result callbacks
 * closes it again. Subclasses that override a callback should call super so the dialog closes.
 * onScroll keeps lastItem as the index just past the last visible row.
 */
package com.example.ma_android_stockweather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.connect.HttpConnctInterface;
import com.example.ma_android_stockweather.connect.HttpConnctUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActivityTheme extends FragmentActivity implements AbsListView.OnScrollListener,
		View.OnClickListener,HttpConnctInterface {
	private HttpConnctUtil httpConnctUtil;
	/**
	 * 加载中进度弹出框
	 */
	public Dialog progrssdialog;
	/**
	 * 当前列表可见的最后一项位置(列表滚动事件用)
	 */
	public int lastItem;
	/**
	 * 自定义的dialog
	 */
	public Dialog dialog;
	/**
	 * 弹出框加载动画
	 */
	private AnimationDrawable loadingAnimation;
	


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	
	    // Created before initView runs, so a subclass may already call post from its initView
	    // hook.
	    httpConnctUtil = new HttpConnctUtil(this);
		initView();
		initListener();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	protected void onResume() {
		super.onResume();
	}

	// 初始化界面控件
	public void initView() {
	}

	// 初始化控件监听器
	public void initListener() {
	}

	// 主要用于控件监听响应事件
	public void onClick(View v) {
	}
    /**
     * 访问网络，进行数据请求
     * @param interfacename 接口地址
     * @param param 请求参数集合
     * @param bprogress 读取数据时是否需要加载中……圈圈效果
     */
	public void post(String interfacename,RequestParams param,boolean bprogress){
		if(bprogress){
			// Shown before the request is sent, so the dialog exists by the time any callback
			// tries to close it.
			progrssdialog();
		}
		httpConnctUtil.post(this, interfacename, param);
	}

	@Override
	public void onFailure(String erro) {
		dismissprogrssdialog();
	}

	@Override
	public void onSuccess(JSONArray response) {
		dismissprogrssdialog();
	}

	@Override
	public void onSuccess(JSONObject response) {
		dismissprogrssdialog();
		System.out.println("stockiddfdfdsss=====:"+ response.toString());
	}
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Example: with the first visible row at 3 and 10 rows visible, lastItem is 13, one past
		// the last visible index 12.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}
    /**
     * 将所有网络数据读取之前的加载中效果的进度条圈圈弹出
     */
	public void progrssdialog() {
		
		// When this activity is embedded in a parent activity, the dialog is built on the parent's
		// context; otherwise it is built on this one.
		Activity parent = getParent();
		if (parent != null) {
			progrssdialog = new Dialog(parent, R.style.paySearch);
		} else {
			progrssdialog = new Dialog(this, R.style.paySearch);
		}
		progrssdialog.setContentView(R.layout.progress);
		View v = progrssdialog.findViewById(R.id.progressbar);
		// The cast requires the progressbar view's background to be an AnimationDrawable, or it
		// throws ClassCastException.
		loadingAnimation = (AnimationDrawable) v.getBackground();
		loadingAnimation.start();
		progrssdialog.setCancelable(false);
		progrssdialog.show();
	}
    /**
     * 将所有网络数据读取之前已弹出的加载中效果的进度条圈圈消失
     */
	void dismissprogrssdialog() {
		// Both checks let this run when no spinner was shown, as when post was called with
		// bprogress false.
		if (loadingAnimation != null && loadingAnimation.isRunning()) {
			loadingAnimation.stop();
		}
		if (progrssdialog != null) {
			progrssdialog.dismiss();
			progrssdialog.cancel();
			// Clearing the field makes a second call do nothing.
			progrssdialog = null;
		}
	}
}
