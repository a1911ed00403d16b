/*
 * Shows a paged live news feed and merges pushed news into it. getNewsList posts a signed request
 * for 20 items starting at lastid through httpConnctUtil, and the reply arrives in onSuccess.
 * onSuccess flattens the day-grouped result into resutData, which NewsListAdapter reads by
 * reference. Pushed news reaches the public handler: message 3 parses the JSON and puts the item
 * at the front of the list, then sends message 1 to show the banner and the unread count; message
 * 2 hides the banner. setContext must be called before onCreateView, because inflation, the
 * adapter, the dialogs and the intents all use context.
 */
package com.example.ma_android_stockweather.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.connect.HttpConnctInterface;
import com.example.ma_android_stockweather.connect.HttpConnctUtil;
import com.example.ma_android_stockweather.connect.StockWeatherService;
import com.example.ma_android_stockweather.model.NewsBean;
import com.example.ma_android_stockweather.model.NewsListAllBean;
import com.example.ma_android_stockweather.model.NewsListBean;
import com.example.ma_android_stockweather.model.ShowNewsBean;
import com.example.ma_android_stockweather.selfview.OnRefreshListener;
import com.example.ma_android_stockweather.selfview.PullToRefreshBase;
import com.example.ma_android_stockweather.selfview.PullToRefreshHorBase;
import com.example.ma_android_stockweather.selfview.PullToRefreshListView;
import com.example.ma_android_stockweather.selfview.PullToRefreshScrollView;
import com.example.ma_android_stockweather.util.Constant;
import com.example.ma_android_stockweather.util.Util;
import com.loopj.android.http.RequestParams;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The lint suppression covers mDateFormat, which is built without an explicit locale.
 */
@SuppressLint("SimpleDateFormat")
public class DirectFragment extends Fragment implements View.OnClickListener,
		HttpConnctInterface, AbsListView.OnScrollListener {
	/**
	 * Stays null until setContext is called; progrssdialog casts it to Activity, so it must be an
	 * Activity.
	 */
	private Context context;
	/** 股市直播没有股票时显示刷新 */
	private PullToRefreshScrollView ll_nolist;
	/** 刷新按钮 */
	private Button btn_furbish;
	/** 显示数据的listView */
	private ListView lv;
	/**
	 * Month-day and hour-minute with no year, used for the "last updated" label of both
	 * pull-to-refresh views.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");// 设置上下拉时显示的时间格式
	private NewsListAdapter newsListAdapter;
	private PullToRefreshListView lv_news;
	private HttpConnctUtil httpConnctUtil;
	/**
	 * The one list behind the adapter; every change is followed by notifyDataSetChanged, and
	 * pushed items are placed at index 0 so the newest is first.
	 */
	private List<ShowNewsBean> resutData = new ArrayList<ShowNewsBean>();// listview数据集合
	/**
	 * Scratch buffer used only while a pushed item is put at the front of resutData.
	 */
	private List<ShowNewsBean> timeData = new ArrayList<ShowNewsBean>();
	private TextView tv_titledate;
	private View v_load;
	private LinearLayout ll_load;
	private LinearLayout ll_list;
	private LinearLayout ll_newson;
	private AnimationDrawable loadingAnimation;
	private AnimationDrawable progressAnimation;//等待框的动画
	/** 分页请求的起始id */
	private int lastid = 0;
	/**
	 * Set whenever a blocking progress dialog is opened; the next onSuccess then dismisses the
	 * dialog and resets the unread counter and the banner.
	 */
	private boolean bfurbish = false;
	/**
	 * Public so a push source outside this fragment can post to it; message 3 expects a JSONObject
	 * in obj.
	 */
	public Handler handler = null;// 处理新闻消息
	private String sNews = "";//接收到新闻内容
	/**
	 * Unread pushed items; raised by message 3, lowered by taps on an unread item, and reset to 0
	 * by any refresh reply.
	 */
	private int newsNo = 0;//接收新闻条数
	private TextView tv_newsNo;//接收新闻的条数显示
	private TextView popupwindow;
	public Dialog progrssdialog;
	private boolean bfirst = true;//是否是第一次进入
	/**
	 * Set by onFailure; makes onResume reload and makes getNewsList show the dialog.
	 */
	private boolean bNO_NET=false;//判断网络
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_direct, null);
		// This fragment is the callback, so replies come back through onSuccess and onFailure.
		httpConnctUtil = new HttpConnctUtil(this);
		tv_titledate = (TextView) view.findViewById(R.id.tv_titledate);
		btn_furbish = (Button) view.findViewById(R.id.btn_furbish);
		btn_furbish.setOnClickListener(this);
		ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
		v_load = view.findViewById(R.id.v_load);
		// The footer spinner shown while the next page loads; it is taken from the background
		// drawable of v_load.
		loadingAnimation = (AnimationDrawable) v_load
				.getBackground();

		ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
		/** 显示弹窗 */
		ll_newson = (LinearLayout) view.findViewById(R.id.ll_newson);
		ll_newson.setOnClickListener(this);
		ll_nolist = (PullToRefreshScrollView) view.findViewById(R.id.ll_nolist);
		
		lv_news = (PullToRefreshListView) view.findViewById(R.id.lv_news);
		popupwindow = (TextView)view.findViewById(R.id.popupwindow);
		tv_newsNo = (TextView)view.findViewById(R.id.tv_newsNo);
		// 股市直播没有股票时显示刷新
		LayoutInflater mLi = LayoutInflater.from(context);
		// The empty state sits inside a pull-to-refresh scroll view, so the user can still pull
		// down when the list is empty.
		mScrollView = ll_nolist.getRefreshableView();
		View nolistview = mLi.inflate(R.layout.tab_directnew_nolist,
				null);
		mScrollView.addView(nolistview);
		// 下拉刷新ScrollView
		ll_nolist.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// Unlike the list refresh, this path opens no dialog and leaves bfurbish
				// unchanged, so the unread counter survives.
				lastid = 0;
				resutData.clear();
				getNewsList(lastid);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullRightToRefresh(
					PullToRefreshHorBase<ScrollView> refreshView) {

			}

			@Override
			public void onPullLeftToRefresh(
					PullToRefreshHorBase<ScrollView> refreshView) {

			}
		});

		// 设置listView下拉刷新
		lv = lv_news.getRefreshableView();
		lv.setOnScrollListener(this);
		// The divider is drawn with a transparent color resource, so the rows show no line between
		// them.
		lv.setDivider(this.getResources().getDrawable(R.color.transparency));
		setLastUpdateTime(lv_news);
		// The adapter gets the same list object, so later changes to resutData show up after
		// notifyDataSetChanged.
		newsListAdapter = new NewsListAdapter(context);
		newsListAdapter.setResutData(resutData);
		lv.setAdapter(newsListAdapter);
		// 下拉刷新
		lv_news.setOnRefreshListener(new OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Empties the visible list at once, then reloads from id 0 behind a blocking
				// dialog; bfurbish makes the reply clear the unread state.
				lastid = 0;
				resutData.clear();
				newsListAdapter.setResutData(resutData);
				newsListAdapter.notifyDataSetChanged();
				getNewsList(lastid);
				progrssdialog();
				bfurbish = true;
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				System.out.println("@@@@@@@@@@");
			}

			@Override
			public void onPullRightToRefresh(
					PullToRefreshHorBase<ListView> refreshView) {

			}

			@Override
			public void onPullLeftToRefresh(
					PullToRefreshHorBase<ListView> refreshView) {

			}
		});
		
		// Created in onCreateView on the main thread, so all three message kinds run on the UI
		// thread and can touch views.
		handler  = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("msg.what"+msg.what);
				if(msg.what == 1){//接收到新闻显示弹窗
					ll_newson.setVisibility(View.VISIBLE);
					popupwindow.setText(sNews);
					newsListAdapter.setResutData(resutData);
					newsListAdapter.notifyDataSetChanged();
					sNews = "";
					// These static MainActivity fields are updated each time a pushed item is
					// displayed.
					MainActivity.itimeDirect = 0;
					MainActivity.isDirectRunning = true;
					tv_newsNo.setVisibility(View.VISIBLE);
					tv_newsNo.setText("" + newsNo);
				}else if(msg.what == 2){//弹窗消失
					ll_newson.setVisibility(View.GONE);
				}else if(msg.what == 3){//接收新闻并保存到集合
					JSONObject ob = (JSONObject) msg.obj;
					System.out.println("msgwhat======:"+ob.toString());
					ShowNewsBean showNewsBean = new ShowNewsBean();
					int code = ob.optInt("code");
					String message = ob.optString("message");
					try {
						JSONObject data = ob.getJSONObject("data");
						JSONObject result = data.getJSONObject("result");
						String id = result.optString("id");
						String time = result.optString("time");
						// getString throws if level is missing, which drops the whole message; the
						// other fields use opt defaults instead.
						String level = result.getString("level");
						String content = result.optString("content");
						int exists_stock = result.optInt("exists_stock");
						String add_time = result.optString("add_time");
						// Keeps the first 10 characters as the date group key that getView
						// compares; a shorter add_time throws StringIndexOutOfBoundsException,
						// which the catch below does not handle.
						add_time = add_time.substring(0, 10);
						showNewsBean.setAdd_datetime(time);
						showNewsBean.setContent(content);
						showNewsBean.setDate(add_time);
						showNewsBean.setExists_stock(exists_stock);
						showNewsBean.setLevel(level);
						showNewsBean.setId(id);
						showNewsBean.setBnews(true);
						sNews = content;
						timeData.clear();
						// Builds the new order in timeData: with resutData [A, B], size is 3 and
						// timeData becomes [N, A, B].
						int size = resutData.size()+1;
						for(int i = 0;i<size;i++){
						   if(i==0){
							   timeData.add(showNewsBean);
						   }else{
							   timeData.add(resutData.get(i-1));
						   }
						   
					   }
						// Copies back into the same list object rather than replacing it, so the
						// adapter's reference stays valid; lastid is not changed by pushed items.
						resutData.clear();
						for(int i=0;i<timeData.size();i++){
							resutData.add(timeData.get(i));
						}
						newsNo += 1;
						// Queues message 1 on this same handler, so the banner update runs after
						// this message returns.
						handler.sendEmptyMessage(1);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
				}
			}
		};

		// 获取列表数据
		getNewsList(lastid);
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_furbish:
			// Same reset as the list pull-down: clear, reload from 0, dialog, then clear the
			// unread state on reply.
			lastid = 0;
			resutData.clear();
			newsListAdapter.setResutData(resutData);
			newsListAdapter.notifyDataSetChanged();
			getNewsList(lastid);
			progrssdialog();
			bfurbish = true;
			break;
		case R.id.ll_newson://新闻弹出框
			// The count drops only when the newest item is an unread pushed one, but the detail
			// screen always opens for item 0.
			if(newsNo>=1 && resutData.get(0).isBnews()){
				newsNo-=1;
				resutData.get(0).setBnews(false);
			}
			ll_newson.setVisibility(View.INVISIBLE);
			tv_newsNo.setText("" + newsNo);
			Intent intent = new Intent(context,DirectDetailActivity.class);
			intent.putExtra("Id", resutData.get(0).getId());
			intent.putExtra("exists_stock", resutData.get(0).getExists_stock());
			startActivity(intent);
			break;
		default:
			break;
		}

	}

	/**
	 * Holds no copy of its own: it reads whatever list setResutData last gave it, which here is
	 * always resutData.
	 */
	private class NewsListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private Context mycontext;
		private List<ShowNewsBean> resutData;
		/**
		 * Holder of the row currently being bound; getView reassigns it on every call.
		 */
		ViewGroupHolder viewholder = null;
		private int color_red;// 颜色
		private int color_black;// 颜色

		public NewsListAdapter(Context context) {
			mycontext = context;
			inflater = LayoutInflater.from(context);
			color_red = mycontext.getResources().getColor(
					R.color.number_red);
			color_black = mycontext.getResources().getColor(
					R.color.tv_blak);
		}

		@Override
		public int getCount() {
			return resutData.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reuses recycled rows; a fresh row gets a new holder that is stored as its tag.
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.list_directnew_item,
						null);
				viewholder = new ViewGroupHolder();
				viewholder.tv_date = (TextView) convertView
						.findViewById(R.id.tv_date);
				viewholder.tv_time = (TextView) convertView
						.findViewById(R.id.tv_time);
				viewholder.tv_news = (TextView) convertView
						.findViewById(R.id.tv_news);
				viewholder.img_correlation = (ImageView) convertView
						.findViewById(R.id.img_correlation);
				viewholder.ll_date = (LinearLayout) convertView
						.findViewById(R.id.ll_date);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewGroupHolder) convertView.getTag();
			}
			ShowNewsBean newsBean = resutData.get(position);
			String content = newsBean.getContent();
			String add_datetime = newsBean.getAdd_datetime();
			String level = newsBean.getLevel();
			int exists_stock = newsBean.getExists_stock();
			String date = newsBean.getDate();
			newsBean.getIshowdate();
			// The first row never shows an in-list date header; its date goes to tv_titledate
			// instead. Later rows show a header only when their date differs from the previous
			// row: dates X, X, Y give a header at position 2 only.
			if (position == 0) {
				viewholder.tv_date.setText(date);
				viewholder.ll_date.setVisibility(View.GONE);
				tv_titledate.setText(date);
			} else {
				if (!date.equals(resutData.get(position - 1).getDate())) {
					viewholder.tv_date.setText(date);
					viewholder.ll_date.setVisibility(View.VISIBLE);
				} else {
					viewholder.ll_date.setVisibility(View.GONE);
				}
			}

			viewholder.tv_time.setText(add_datetime);
			// 内容展示
			if (level.equals("1")) {
				viewholder.tv_news.getPaint().setFakeBoldText(false);
				viewholder.tv_news.setTextColor(color_black);
			} else if (level.equals("2")) {
				viewholder.tv_news.getPaint().setFakeBoldText(false);
				viewholder.tv_news.setTextColor(color_red);
			} else if (level.equals("3")) {
				viewholder.tv_news.setTextColor(color_red);
				viewholder.tv_news.getPaint().setFakeBoldText(true);
			}
			viewholder.tv_news.setText(content);
			// 是否有相关股票
			if (exists_stock == 1) {
				viewholder.img_correlation.setVisibility(View.VISIBLE);
			} else {
				viewholder.img_correlation.setVisibility(View.GONE);
			}
			// A new listener on each bind captures this row's position.
			viewholder.tv_news.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//点击后将未读取的新闻条数减一
					if(newsNo>0 && resutData.get(position).isBnews()){
						newsNo-=1;
						resutData.get(position).setBnews(false);
					}
					Intent intent = new Intent(context,
							DirectDetailActivity.class);
					intent.putExtra("Id", resutData.get(position).getId());
					intent.putExtra("exists_stock", resutData.get(position)
							.getExists_stock());
					startActivity(intent);
				}
			});

			return convertView;
		}

		public void setResutData(List<ShowNewsBean> resutData) {
			this.resutData = resutData;
		}
	}

	public class ViewGroupHolder {
		TextView tv_date;
		TextView tv_time;
		TextView tv_news;
		ImageView img_correlation;
		LinearLayout ll_date;
	}

	/**
	 * One past the index of the last visible row, kept up to date by onScroll.
	 */
	private int lastItem;

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Loads the next page when the last row is visible and scrolling stops: with 20 items,
		// first visible 14 and 6 visible, lastItem is 20 and the request starts at lastid.
		if (lastItem == resutData.size() && scrollState == SCROLL_STATE_IDLE) {
			System.out.println("***************222222222******************"
					+ lastid);
			ll_load.setVisibility(View.VISIBLE);
			loadingAnimation.start();
			getNewsList(lastid);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println("firstVisibleItem==:" + firstVisibleItem);
		if (resutData.size() > 0) {
			// The title date follows the first visible row as the list scrolls.
			tv_titledate.setText(resutData.get(firstVisibleItem).getDate());
		}
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * Asks for 20 items from beginId. The sign is the MD5 of the parameter string plus a fixed
	 * suffix, computed before sign itself is added, so it covers only beginId and num.
	 */
	private void getNewsList(int beginId) {
		RequestParams param = new RequestParams();
		param.put("beginId", beginId);
		param.put("num", 20);
		String params = param.toString() + "SIGN_SALT_PLACEHOLDER";
		params = Util.md5(params);
		param.put("sign", params);
		// 访问接口
		String interfacename = Constant.LIVE_LIST;
		// The first load and the first load after a network failure are blocking, with a dialog
		// and bfurbish set.
		if(bfirst || bNO_NET){//第一次进入和无网络状态
			bfirst = false;
			progrssdialog();
			bfurbish = true;
		}
		// Asynchronous; the reply arrives in onSuccess or onFailure.
		httpConnctUtil.post(context, interfacename, param);
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Required by HttpConnctInterface; requests here go through httpConnctUtil, so this does
	 * nothing.
	 */
	@Override
	public void post(String interfacename, RequestParams params,
			boolean binitprogressDialog) {
		
		
	}

	@Override
	public void onFailure(String erro) {
		// Closes any dialog, marks the network as lost so onResume retries, and opens
		// NoNetworkActivity with the feed title and both title flags set to 0.
		dismissprogrssdialog();
		bNO_NET = true;
		Intent intent = new Intent(context, NoNetworkActivity.class);
		intent.putExtra("title", "股市直播");
		intent.putExtra("titlelift", 0);
		intent.putExtra("titleright", 0);
		startActivity(intent);
	}

	private ScrollView mScrollView;

	@Override
	public void onSuccess(JSONObject response) {
		System.out.println("news======:" + response.toString());
		int code = response.optInt("code");
		String message = response.optString("message");
		// Runs before the code is checked, so the dialog closes and the unread state resets even
		// when the server reports an error.
		if (bfurbish) {
			bfurbish = false;
			dismissprogrssdialog();
			newsNo = 0;
			tv_newsNo.setVisibility(View.INVISIBLE);
			ll_newson.setVisibility(View.INVISIBLE);
			tv_newsNo.setText(""+newsNo);
		}
		// 100 is the only code treated as success; any other shows the server's message.
		if (code == 100) {
			try {
				NewsListAllBean newsListAllBean = Util
						.jsonStringToObject(response.getJSONObject("data")
								.toString(), NewsListAllBean.class);
				// A nonzero cursor means this was a paging request, so the footer spinner is
				// hidden; a refresh resets lastid to 0 first and skips this.
				if (lastid != 0) {
					ll_load.setVisibility(View.GONE);
					if (loadingAnimation != null
							&& loadingAnimation.isRunning()) {
						loadingAnimation.stop();
					}
				}
				// data.result is a list of day groups, each with a date and an item list; every
				// item is flattened into resutData and stamped with its group's date.
				if (newsListAllBean.getResult().size() > 0) {
					for (int i = 0; i < newsListAllBean.getResult().size(); i++) {
						for (int j = 0; j < newsListAllBean.getResult().get(i)
								.getResutData().size(); j++) {
							NewsBean newsBeans = newsListAllBean.getResult()
									.get(i).getResutData().get(j);
							ShowNewsBean showNewsBean = new ShowNewsBean();
							showNewsBean.setAdd_datetime(newsBeans
									.getAdd_datetime());
							showNewsBean.setContent(newsBeans.getContent());
							showNewsBean.setDate(newsListAllBean.getResult()
									.get(i).getDate());
							showNewsBean.setExists_stock(newsBeans
									.getExists_stock());
							showNewsBean.setId(newsBeans.getId());
							showNewsBean.setLevel(newsBeans.getLevel());
							showNewsBean.setLink_url(newsBeans.getLink_url());
							resutData.add(showNewsBean);
						}
					}
				}

				// With rows present, the list view replaces the empty view, the pull ends, and
				// "more data" is set to false.
				if (resutData.size() > 0) {
					ll_nolist.setVisibility(View.GONE);
					ll_list.setVisibility(View.VISIBLE);
					lv_news.onPullDownRefreshComplete();
					lv_news.setHasMoreData(false);
					setLastUpdateTime(lv_news);
					// The next page starts at the last item's id, so a last id of "1534" sends
					// beginId 1534; an id that is not numeric throws NumberFormatException.
					lastid = Integer.parseInt(resutData.get(resutData.size() - 1)
							.getId());
					newsListAdapter.setResutData(resutData);
					newsListAdapter.notifyDataSetChanged();
				} else {
					ll_nolist.setVisibility(View.VISIBLE);
					ll_list.setVisibility(View.GONE);
					ll_nolist.onPullDownRefreshComplete();
					setLastUpdateTime(ll_nolist);
				}
				// After each successful page, posts ("202", 1) through receiveData, but only when
				// sws, its wsb and its isConnected flag are all present.
				if (StockWeatherService.sws != null) {
					if (StockWeatherService.sws.wsb != null) {
						if (StockWeatherService.sws.wsb.isConnected) {
							StockWeatherService.sws.receiveData.post("202",1);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(JSONArray response) {
		
	}

	/** 刷新更新当前时间 */
	private void setLastUpdateTime(PullToRefreshScrollView mPullScrollView) {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}

	/** 刷新更新当前时间 */
	private void setLastUpdateTime(PullToRefreshListView mPullListView) {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}

	/**
	 * A time of 0 gives an empty label; every other value is formatted with mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	/** 显示等待框 */
	private void progrssdialog() {
		// Builds the dialog on the parent activity when there is one, otherwise on context itself.
		Activity parentActivity = ((Activity) context).getParent();
		if (parentActivity != null) {
			progrssdialog = new Dialog(parentActivity, R.style.paySearch);
		} else {
			progrssdialog = new Dialog(context, R.style.paySearch);
		}
		progrssdialog.setContentView(R.layout.progress);
		View progressbar = progrssdialog.findViewById(R.id.progressbar);
		progressAnimation = (AnimationDrawable) progressbar
				.getBackground();
		progressAnimation.start();
		// Cannot be cancelled by the user, so it stays until dismissprogrssdialog runs from
		// onFailure or from the bfurbish branch of onSuccess.
		progrssdialog.setCancelable(false);
		progrssdialog.show();
	}

	/** 隐藏等待框 */
	private void dismissprogrssdialog() {
		// Stops the spinner and clears the field, so a second call does nothing.
		if (progressAnimation != null && progressAnimation.isRunning()) {
			progressAnimation.stop();
		}
		if (progrssdialog != null) {
			progrssdialog.dismiss();
			progrssdialog.cancel();
			progrssdialog = null;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// 判断是否接收到新闻，如果有就进行显示
		if(newsNo>0){
			tv_newsNo.setVisibility(View.VISIBLE);
			tv_newsNo.setText(""+newsNo);
		}else{
			tv_newsNo.setVisibility(View.INVISIBLE);
		}
		//从网络状态恢复加载列表
		if(bNO_NET){
			getNewsList(lastid);
			bNO_NET = false;
		}
	}

}
