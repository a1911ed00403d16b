/*
 * Full-text screen for one live news item, including a grid of related stocks. The base onCreate
 * calls initView, which binds the views and reads the item id and the stock-presence flag from the
 * Intent. It then requests the item with the loading spinner. A response with code 100 fills in
 * the text, date and time, appends each related stock to stocklist and refreshes the grid. A
 * failure opens NoNetworkActivity and sets bNO_NET, so onResume sends the request again once. The
 * share button passes the shown content and a link built from shareLink to the share sheet.
 */
package com.example.ma_android_stockweather.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.model.AccountBean;
import com.example.ma_android_stockweather.util.Constant;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播全文界面
 * 
 * 
 */
public class DirectDetailActivity extends ActivityTheme {
	private int newsId;
	// 名称标题
	private TextView titlename;
	// 具体的直播内容
	private TextView directcontent;
	// 直播日期
	private TextView detaildate;
	// 直播时间
	private TextView detialtime;
	// 直击股票代码列表
	private GridView detailgridview;
	private MyAdapter adapter;
	private List<AccountBean> stocklist = new ArrayList<AccountBean>();
	// 分享
	private ImageButton alwayscancel;
	// 返回
	private Button alwaysback;

	/**
	 * Filled in from the response in onSuccess and appended to Constant.H5URI when sharing.
	 */
	private String shareLink;
	// 是否有相关股票
	private int exists_stock;

	private LinearLayout correlationview;
	private LinearLayout directmain;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_directnewsdetail);

		detailgridview = (GridView) findViewById(R.id.detailgridview);
		titlename = (TextView) findViewById(R.id.titlename);
		directcontent = (TextView) findViewById(R.id.directcontent);
		detaildate = (TextView) findViewById(R.id.detaildate);
		detialtime = (TextView) findViewById(R.id.detialtime);
		alwayscancel = (ImageButton) findViewById(R.id.alwayscancels);
		alwaysback = (Button) findViewById(R.id.alwaysback);
		correlationview = (LinearLayout) findViewById(R.id.correlationview);

		directmain = (LinearLayout) findViewById(R.id.directmain);

		titlename.setText("直播全文");
		alwaysback.setOnClickListener(this);
		alwayscancel.setOnClickListener(this);
		// The "Id" extra arrives as a string; a missing or non-numeric value makes parseInt throw
		// NumberFormatException.
		newsId = Integer.parseInt(getIntent().getStringExtra("Id"));
		exists_stock = getIntent().getIntExtra("exists_stock", 0);

		// A missing extra defaults to 0, which hides the panel; INVISIBLE still reserves its space
		// in the layout.
		if (exists_stock == 0) {
			correlationview.setVisibility(View.INVISIBLE);
		} else {
			correlationview.setVisibility(View.VISIBLE);
		}
		getdata();
		adapter = new MyAdapter(this);
		detailgridview.setAdapter(adapter);

	}

	/**
	 * 访问网络，进行数据请求
	 */
	private void getdata() {
		RequestParams params = new RequestParams();
		// Sends the parsed id as the only request parameter.
		params.put("id", newsId);
		String interfacename = Constant.LIVE_GETLIVENEWS;
		post(interfacename, params, true);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		switch (id) {
		case R.id.alwaysback:
			// 点击返回按钮，返回上一界面
			this.finish();
			break;
		case R.id.alwayscancels:

			// 点击分享按钮，可分享直播新闻相关内容

			showShare("示例资讯", directcontent.getText().toString(), Constant.H5URI
					+ shareLink);

			RequestParams params = new RequestParams();
			params.put("type", "joke");
			params.put("jokesId", 90);
			break;

		default:
			break;
		}
	}

	/**
	 * Set by onFailure and cleared by onResume after it re-requests, so each failure triggers one
	 * retry when the user comes back.
	 */
	private boolean bNO_NET = false;

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		JSONObject data;
		// optInt returns 0 when "code" is absent, so such a response skips the block below and
		// changes nothing.
		int code = response.optInt("code");
		String msg = response.optString("message");
		try {
			if (code == 100) {
				System.out.println("");
				// getJSONObject and getJSONArray throw JSONException when a key is missing; the
				// catch below only prints it, and the screen keeps whatever was filled in before
				// the throw.
				data = response.getJSONObject("data");
				JSONObject result = data.getJSONObject("result");
				String content = result.getString("content");
				JSONArray stock = result.getJSONArray("stock");
				shareLink = result.optString("shareLink");

				String addDate = result.optString("addDate");
				String addTime = result.optString("addTime");

				// The two full-width spaces indent the first line like a paragraph.
				directcontent.setText("　　" + content);
				detaildate.setText(addDate);
				detialtime.setText(addTime);

				// Each entry keeps its name in accountlimit and its code in accountrate; the grid
				// shows only the name.
				for (int i = 0; i < stock.length(); i++) {
					AccountBean item = new AccountBean();
					JSONObject stockdetail = stock.getJSONObject(i);
					String stockname = stockdetail.optString("stock_name");
					String stockcode = stockdetail.optString("stock_code");
					item.setAccountlimit(stockname);
					item.setAccountrate(stockcode);

					// Entries are appended to stocklist, which this class never clears.
					stocklist.add(item);
				}

				// Passes the same list the adapter's getCount already reads, so count and rows
				// stay in step.
				adapter.setList(stocklist);
				adapter.notifyDataSetChanged();

			}
		} catch (JSONException e) {

			e.printStackTrace();
		}
	}

	@Override
	public void onFailure(String erro) {
		super.onFailure(erro);
		// Must be set before the new screen starts so that onResume retries when the user returns
		// here.
		bNO_NET = true;
		Intent intent = new Intent(this, NoNetworkActivity.class);

		// Gives NoNetworkActivity this screen's title plus the two int extras it reads.
		intent.putExtra("title", "直播全文");
		intent.putExtra("titlelift", 0);
		intent.putExtra("titleright", 1);
		startActivity(intent);
	}

	/**
	 * 相关股票列表项的视图缓存
	 * 
	 */

	public static class HoldeView {
		TextView textrate;
		ImageView button;
	}

	/**
	 * 分享功能方法，用来实现分享
	 * 
	 * @param title
	 *            分享标题
	 * @param content
	 *            分享内容
	 * @param link
	 *            分享链接地址
	 */
	public void showShare(String title, String content, String link) {

		// The SDK is initialised on each share, just before the share sheet is built.
		ShareSDK.initSDK(this);
		OnekeyShare oks = new OnekeyShare();
		oks.disableSSOWhenAuthorize();
		// 分享标题
		oks.setTitle(title);
		// 分享链接地址
		oks.setTitleUrl(link);
		// 分享文本内容
		oks.setText("股市直播");
		// 分享图片地址
		oks.setImageUrl("https://img.stockapp.example/upload/image/share.png");
		// 分享的url地址
		oks.setUrl(link);
		// 分享评论，
		oks.setComment(content);

		// 分享此内容的网站名称
		oks.setSite("示例资讯");
		// 分享此内容的网站地址
		oks.setSiteUrl(link);
		oks.show(this);
	}

	/**
	 * Grid adapter for the related stocks; it counts rows from the outer stocklist and reads row
	 * data from the list given to setList.
	 */
	private class MyAdapter extends BaseAdapter {

		private List<AccountBean> list;

		private LayoutInflater inflater;

		private int limintindex;

		private Context scontext;

		public MyAdapter(Context context) {

			scontext = context;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			// Returns 0 until onSuccess adds stocks, so getView is not reached before setList has
			// run.
			return stocklist.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setList(List<AccountBean> list) {

			this.list = list;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HoldeView holder = null;
			// A new row is inflated only when there is no view to recycle; otherwise the holder
			// comes from the recycled view's tag.
			if (convertView == null) {
				holder = new HoldeView();

				convertView = inflater.inflate(R.layout.list_directnewsstock,
						null);
				holder.textrate = (TextView) convertView
						.findViewById(R.id.directstockname);
				convertView.setTag(holder);
			} else {
				holder = (HoldeView) convertView.getTag();
			}
			AccountBean ac = list.get(position);

			String stockname = ac.getAccountlimit();

			holder.textrate.setText(stockname);

			return convertView;
		}

		public int getLimintindex() {
			return limintindex;
		}

		public void setLimintindex(int limintindex) {
			this.limintindex = limintindex;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs only after a failure, typically when returning from NoNetworkActivity; the flag is
		// cleared so each failure retries once.
		if (bNO_NET) {
			getdata();
			bNO_NET = false;
		}
	}

}
