/*
 * Shows a paged list of jokes fetched from the JOKELIST endpoint, with pull-down refresh, a
 * refresh button, next-page loading when scrolling stops at the bottom, and a detail page opened
 * on tap. getdata signs page and pageSize with md5 and posts through HttpConnctUtil, which reports
 * back to this fragment's onSuccess or onFailure. resutData is one list shared by reference with
 * the adapter; page holds the next page to request, allpage the server's page count, and bloading
 * blocks overlapping next-page requests. onSuccess merges each reply into the list, trimming a
 * partial last page before replacing it. setContext must be called before onCreateView, since the
 * context builds the inflater, the adapter and the dialogs.
 */
package com.example.ma_android_stockweather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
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
import com.example.ma_android_stockweather.imagedownload.AsynImageLoader;
import com.example.ma_android_stockweather.model.Joke;
import com.example.ma_android_stockweather.model.JokeList;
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

public class JokeFragment extends Fragment implements View.OnClickListener, HttpConnctInterface, AbsListView.OnScrollListener{
	
	/**
	 * Set only through setContext; it is also cast to Activity when the progress dialog is built.
	 */
	private Context context;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm"); 
	private PullToRefreshScrollView ll_nolist;
	private PullToRefreshListView lv_news;
	private ListView lv;
	private JokeListAdapter jokeListAdapter;
	/**
	 * The same list instance is handed to the adapter, so clearing or adding here changes the rows
	 * once notifyDataSetChanged runs.
	 */
	private List<Joke> resutData = new ArrayList<Joke>();
	private Button btn_furbish;
	/**
	 * One past the index of the last visible row, refreshed by onScroll.
	 */
	private int lastItem;
	/**
	 * The next page to request; it starts at 1 and advances in onSuccess only after a page comes
	 * back.
	 */
	private int page = 1;
	private int pageSize = 20;
	/**
	 * Page count from the last non-empty reply; stays 0 until one arrives.
	 */
	private int allpage = 0;
	private HttpConnctUtil httpConnctUtil;
	/**
	 * True while a progress dialog is open that the next reply must close.
	 */
	private boolean bfurbish = false;
	private boolean bfirst = true;//只刷新第一次登陆请求数据加载框
	private boolean bfirstlastpage = true;//是否是第一次次处理 最后一页
	private boolean bnotify = true;//如果无操作，刷新界面，没屏蔽会有数据错乱
	private boolean bNO_NET = false;//无网络
	private boolean bloading = false;//下一页请求未返回
	public Dialog progrssdialog;//进度框
	
	private LinearLayout ll_list;
	private LinearLayout ll_load;
	private View v_load;
	private AnimationDrawable loadingAnimation;
	private AnimationDrawable progressAnimation;

 	private ScrollView mScrollView;


	 @Override 
	    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
	        View view = inflater.inflate(R.layout.fragment_joke, null);
	        httpConnctUtil = new HttpConnctUtil(this);
	        btn_furbish = (Button) view.findViewById(R.id.btn_furbish);
	        btn_furbish.setOnClickListener(this);
	        
	        ll_load = (LinearLayout) view.findViewById(R.id.ll_load);
	        v_load = view.findViewById(R.id.v_load);
	        // Footer animation, started when a next page is requested and stopped when it arrives.
	        loadingAnimation = (AnimationDrawable) v_load.getBackground();  
	        ll_list = (LinearLayout) view.findViewById(R.id.ll_list);
	        ll_nolist = (PullToRefreshScrollView) view.findViewById(R.id.ll_nolist);
	        
	        lv_news = (PullToRefreshListView) view.findViewById(R.id.lv_news);
	        
	        LayoutInflater mLi = LayoutInflater.from(context);
	        
	        mScrollView = ll_nolist.getRefreshableView();

	        View nolistview = mLi.inflate(R.layout.tab_directnew_nolist, null);
	        // The empty-state view sits inside a pull-to-refresh scroll view, so an empty screen
	        // can still be pulled to reload.
	        mScrollView.addView(nolistview);

	        // Unlike the list's listener below, this one skips notifyDataSetChanged; onSuccess
	        // notifies once data arrives.
	        ll_nolist.setOnRefreshListener(new OnRefreshListener<ScrollView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
	            	page = 1;//下拉刷新从第一页请求
                	resutData.clear();//清空数据
                	getdata(page,pageSize);
	            }
	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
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
	        
	        lv = lv_news.getRefreshableView();
	    	lv.setOnScrollListener(this);
	    	lv.setDivider(getResources().getDrawable(R.color.transparency));
	    	
	    	setLastUpdateTime(lv_news);
	    	jokeListAdapter = new JokeListAdapter(context);
	    	// The adapter receives the same resutData instance, not a copy made here.
	    	jokeListAdapter.setResutData(resutData);
	        lv.setAdapter(jokeListAdapter);

	    	lv_news.setOnRefreshListener(new OnRefreshListener<ListView>() {
	            @Override
	            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
	            	page = 1;//下拉刷新从第一页请求
	            	resutData.clear();//清空数据
	            	jokeListAdapter.notifyDataSetChanged();
	            	getdata(page,pageSize);
	            }
	            @Override
	            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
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
	        
	    	//给listView设置监听事件，点击listItem进入段子详情
	    	lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int position, long id) {
					Intent intent=new Intent(getActivity(),H5PageActivity.class);
			        String  url = Constant.H5URI+"/Weather/PieceDetail";
			        // The detail page gets the joke id as its POST body, and postDatas is appended
			        // by H5PageActivity when it builds its share link.
			        String postData = "id="+resutData.get(position).getJokesId();
			        String postDatas = "&fromDevice=share";
			 	    intent.putExtra("TITLE","正文页");
			        intent.putExtra("URL", url);
			        intent.putExtra("POST", postData);
			        intent.putExtra("postDatas", postDatas);
			        intent.putExtra("Id", resutData.get(position).getJokesId());
			        startActivity(intent);
			        // Logs a "joke" view to the stats endpoint; jokesId must parse as an integer.
			        Statistical("joke",Integer.valueOf(resutData.get(position).getJokesId()));
				}});
	    	
	    	// First load; bfirst is still true, so getdata opens the progress dialog.
	    	getdata(page,pageSize);
	        return view; 
	    } 
	    
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_furbish://点击刷新按钮
			page = 1;//下拉刷新从第一页请求
        	resutData.clear();//清空数据
        	jokeListAdapter.setResutData(resutData);
        	jokeListAdapter.notifyDataSetChanged();
        	getdata(page,pageSize);
        	// The dialog is shown here because getdata shows one only on the first load or after a
        	// network failure; bfurbish makes the reply close it.
        	progrssdialog();
        	bfurbish = true;
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns the context set through setContext.
	 */
	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}
	
	/***
	 * ScrollView
	 * @param mPullScrollView
	 */
	private void setLastUpdateTime(PullToRefreshScrollView mPullScrollView) {
		String text = formatDateTime(System.currentTimeMillis());
		mPullScrollView.setLastUpdatedLabel(text);
	}
	/***
	 * listView
	 * @param mPullListView
	 */
	private void setLastUpdateTime(PullToRefreshListView mPullListView) {
		String text = formatDateTime(System.currentTimeMillis());
		mPullListView.setLastUpdatedLabel(text);
	}
	/**
	 * A time of 0 gives an empty label; any other time is formatted as month-day hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// For example, first visible row 10 with 10 rows visible gives 20, which equals a 20-item
		// list when its last row is on screen.
		lastItem = firstVisibleItem + visibleItemCount;
	}

	/**
	 * 滚动到底部并停止时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The next page is requested only when the last row is on screen and scrolling has
		// stopped, and no earlier page request still waits for its reply.
		if (lastItem == resutData.size()  && scrollState == SCROLL_STATE_IDLE) {
        	System.out.println("***************222222222******************"+page);
        	
        	// page is still 1 only when no reply has advanced it, and allpage of 1 or less means
        	// the server reported at most one page; both cases show the "no more" toast.
        	if((page == 1) || (allpage <= 1)){
    			Toast.makeText(context, "亲！没有更多段子了", Toast.LENGTH_SHORT).show();
        	}else{
        		// After a full last page, page is allpage + 1 and requests stop; while page equals
        		// allpage the last page can be requested again to pick up new items.
        		if(page <= allpage && !bloading){
        			bloading = true;
        			ll_load.setVisibility(View.VISIBLE);
        			loadingAnimation.start();  
        			getdata(page,pageSize);
    			}
        	}
        }
	}
	
	
	private void getdata(int page, int pageSize) {
		RequestParams param = new RequestParams();
		param.put("page", page);
		param.put("pageSize", pageSize);
		// The signature is the md5 of the request's string form plus a fixed suffix; sign is added
		// afterwards, so it is not part of what it signs.
		String params = param.toString() + "SIGN_SALT_PLACEHOLDER";	
		params = Util.md5(params);
		param.put("sign", params);
		String interfacename = Constant.JOKELIST;
		
		// A dialog opens on the first load or a retry after a failure, and bfurbish makes the
		// reply close it.
		if(bfirst || bNO_NET){
			bfirst = false;
			progrssdialog();
			bfurbish = true;
		}
		
		httpConnctUtil.post(context, interfacename, param);
	}
	 
	@Override
	public void onResume() {
		super.onResume();
		// After returning from the no-network screen, the same page is requested again.
		if(bNO_NET){
			getdata(page,pageSize);
			bNO_NET = false;
		}
	}
	
	
	
	@Override
	public void onSuccess(JSONArray response) {

	}
	
	/**
	 * 网络返回对象数据
	 */
	@Override
	public void onSuccess(JSONObject response) {
        int code = response.optInt("code");
        String message = response.optString("message");
        // Any reply clears the loading guard and closes an open dialog, whatever its code.
        bloading = false;
        if(bfurbish){
        	bfurbish=false;
			dismissprogrssdialog();
		}
        
        // Code 100 means success; any other code shows the server's message.
        if(code == 100){
			try {
				// Stays true unless a repeated last-page reply turns out unchanged.
				bnotify = true;
				JokeList jokeList = Util.jsonStringToObject(response.getJSONObject("data").getJSONObject("result").toString(), JokeList.class);
				
    			// page still holds the page just requested, so any page after the first had the
    			// footer shown and now hides it.
    			if(page != 1){
    				ll_load.setVisibility(View.GONE);
    				if (loadingAnimation != null && loadingAnimation.isRunning()) {  
                        loadingAnimation.stop();  
                    }
    			}
				
				// An empty data list merges nothing and keeps page unchanged; an empty resutData
				// then shows the placeholder.
				if(jokeList.getDataList().size() > 0){
					allpage = jokeList.getPages().getPageNumber();
					if(page <= allpage){
						if(page < allpage){//小于全部页数
							page= page +1;
							bfirstlastpage = true;
							// Before appending, a partial tail is dropped. With pageSize 20 and 45
							// items, num is 5, indices 44 down to 40 are removed, and the fetched
							// page lifts 40 to 60.
							int num = resutData.size() % pageSize;
                			int size =resutData.size();
							if(resutData.size() % pageSize != 0){//处理最后一页显示错误
								for(int i =1;i<=num;i++){
									resutData.remove( size-i);
								}
							}
							for(int i = 0; i < jokeList.getDataList().size(); i++){
								resutData.add(jokeList.getDataList().get(i));
							}
						}else if(page == allpage){//和全部页数相同
							if( bfirstlastpage ){//第一次处理最后一页
								// A full last page, such as 20 items, moves page past allpage so
								// scrolling stops requesting; a partial one, such as 7, leaves
								// page there for a later re-request.
								if((jokeList.getDataList().size() % pageSize) == 0){
									page = page +1;
								}
								bfirstlastpage = false;
								for(int i = 0; i < jokeList.getDataList().size(); i++){
									resutData.add(jokeList.getDataList().get(i));
								}
							}else{//再次请求最后一页，替换已显示的最后一页数据
								// Compares the old and new tail remainders. With 47 shown (tail 7)
								// and 12 fetched, 12 differs from 7, so the 7 are removed and 12
								// appended, giving 52; 20 fetched also advances page.
								int getsize = jokeList.getDataList().size() % pageSize;
								int size = resutData.size() % pageSize;
								if( getsize != size){
									if(getsize == 0){
										page = page +1;
									}
                        			size =resutData.size();
                        			for(int i =1;i<=size % pageSize;i++){
                        				resutData.remove( size-i);
                        			}
                        			
                        			for(int i = 0; i < jokeList.getDataList().size(); i++){
										resutData.add(jokeList.getDataList().get(i));
									}
								}else{
									// Same remainder means nothing new, so the view is left as is
									// and the "no more" toast shows.
									bnotify = false;
								}
							}
							
						}
					}
				}
				
				
				if(bnotify){
					// A non-empty list shows the list view and refreshes it; an empty one shows
					// the pull-to-refresh placeholder.
					if(resutData.size() >0){
						ll_nolist.setVisibility(View.GONE);
		    			ll_list.setVisibility(View.VISIBLE);
		    			lv_news.onPullDownRefreshComplete();
		    			lv_news.setHasMoreData(false);
		    			setLastUpdateTime(lv_news);
		    			jokeListAdapter.setResutData(resutData);
		    			jokeListAdapter.notifyDataSetChanged();
					}else{
						
						ll_nolist.setVisibility(View.VISIBLE);
						ll_list.setVisibility(View.GONE);
						ll_nolist.onPullDownRefreshComplete();
						setLastUpdateTime(ll_nolist);
					}
				}else{
					Toast.makeText(context, "亲，没有更多了！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				// On a parse error the dialog is already closed, and the list stays as it was.
				e.printStackTrace();
			}
			
        }else{
        	Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
	}

	@Override
	public void onFailure(String erro) {
		dismissprogrssdialog();
		// Sets the retry flag that onResume and getdata read, then opens the no-network screen
		// with the title "段子".
		bNO_NET = true;
		Intent intent = new Intent(context, NoNetworkActivity.class);
		intent.putExtra("title", "段子");
		intent.putExtra("titlelift", 0);
		intent.putExtra("titleright", 0);
		startActivity(intent);
	}
	
	/**
	 * Rows come straight from resutData by position; getItem and getItemId return fixed values,
	 * and the click listener reads resutData itself.
	 */
	private class JokeListAdapter extends BaseAdapter {
    	private LayoutInflater inflater;
    	private Context mycontext;
    	private ViewGroupHolder viewholder = null;
    	private List<Joke> resutData;
    	private AsynImageLoader asynImageLoader = null;
    	/**
    	 * Screen density, used to turn the image height into pixels.
    	 */
    	private float density;
    	private String[] dateAndTime;
    	private String[] date;
    	public JokeListAdapter(Context context){
    		mycontext = context;
    		inflater = LayoutInflater.from(context);
    		density = mycontext.getResources().getDisplayMetrics().density;
    		asynImageLoader = new AsynImageLoader();
    	}
		public int getCount() {
			// Needs setResutData to have run first; onCreateView does that before setAdapter.
			return resutData.size();
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return 0;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.list_joke_item, null);
				viewholder = new ViewGroupHolder();
				viewholder.tv_t = (TextView) convertView.findViewById(R.id.tv_t);
				viewholder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
				viewholder.tv_datetime = (TextView) convertView.findViewById(R.id.tv_datetime);
				viewholder.img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
				viewholder.ll_img = (LinearLayout) convertView.findViewById(R.id.ll_img);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewGroupHolder) convertView.getTag();
			}
			// The header text tv_t shows only above the first row.
			if(position == 0){
				viewholder.tv_t.setVisibility(View.VISIBLE);
			}else{
				viewholder.tv_t.setVisibility(View.GONE);
			}
			
			Joke joke= resutData.get(position);
			// An empty introduction hides the text view.
			if(!joke.getIntruduction().equals("")){
				viewholder.tv_info.setText(joke.getIntruduction());
				viewholder.tv_info.setVisibility(View.VISIBLE);
			}else{
				viewholder.tv_info.setVisibility(View.GONE);
			}
			
			String url = joke.getImage();
			if(!url.equals("")){
				// The server height is halved in integer math before scaling: height "301" at
				// density 2.0 gives 150 then 300 px.
				viewholder.ll_img.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int)(Integer.parseInt(joke.getHeight())/2*density)));
				
				asynImageLoader.showImageAsyn(viewholder.img_pic, url, R.drawable.not_loaded);
				viewholder.ll_img.setVisibility(View.VISIBLE);
				// Text is held to 2 lines beside an image and 7 without one.
				viewholder.tv_info.setMaxLines(2);
			}else{
				viewholder.ll_img.setVisibility(View.GONE);
				viewholder.tv_info.setMaxLines(7);
			}
			
			String datetime = joke.getCreateTime();
			// Expects date and time separated by a space, date parts by '-', and a time of at
			// least five characters; the output is year年month月day日, two spaces, then hour:minute.
			dateAndTime = Util.serverToClientTimeYear(datetime).split(" ");
			date = dateAndTime[0].split("-");
			
			datetime = date[0]+"年"+date[1]+"月"+date[2]+"日"+"  "+dateAndTime[1].substring(0, 5);
			viewholder.tv_datetime.setText(datetime);
			
			return convertView;
		}

		public void setResutData(List<Joke> resutData) {
			this.resutData = resutData;
		}
    }
	 /**
	  * Row views cached in each row's tag so getView skips findViewById on recycled rows.
	  */
	 public class ViewGroupHolder{
		 TextView tv_t;
		 TextView tv_info;
		 TextView tv_datetime;
		 ImageView img_pic;
		 LinearLayout ll_img;
	 }
	 
	 
		/**
		 * Has no body; this fragment sends its requests through httpConnctUtil directly.
		 */
		@Override
		public void post(String interfacename, RequestParams param,
				boolean bprogress) {
			
		}
		
		/**
		 * 统计
		 * @param type
		 * @param number
		 */
		 private void Statistical(String type,int number){
		 	// Posts the event type and joke id to the stats endpoint.
		 	RequestParams params = new RequestParams();
		 	params.put("type", type);
		 	params.put("jokesId", number);
		 	httpConnctUtil.post(context, Constant.STATS, params);
		}
		 
		 
		/**
		 * 进度条
		 */
	     private void progrssdialog() {
	 		// context must be an Activity; when it has a parent activity, the dialog is attached
	 		// to that parent instead.
	 		Activity parentActivity = ((Activity) context).getParent();
	 		if (parentActivity != null) {
	 			progrssdialog = new Dialog(parentActivity, R.style.paySearch);
	 		} else {
	 			progrssdialog = new Dialog(context, R.style.paySearch);
	 		}
	 		progrssdialog.setContentView(R.layout.progress);
	 		
	        View progressbar = progrssdialog.findViewById(R.id.progressbar);
	        // The dialog's animation is kept apart from the list footer's loadingAnimation.
	        progressAnimation = (AnimationDrawable) progressbar.getBackground();
	 		progressAnimation.start();
	 		// Not cancelable, so only dismissprogrssdialog closes it.
	 		progrssdialog.setCancelable(false);
	 		progrssdialog.show();
	 	}
	     /**
	      * Does nothing when no dialog is open; clearing the field makes a repeated call a no-op.
	      */
	     private void dismissprogrssdialog() {
			if (progressAnimation != null && progressAnimation.isRunning()) {  
		            progressAnimation.stop();  
		    } 
			if (progrssdialog != null) {
				progrssdialog.dismiss();
				progrssdialog.cancel();
				progrssdialog = null;
			}
		}
}
