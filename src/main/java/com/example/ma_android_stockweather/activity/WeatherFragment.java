/*
 * Drives a stock-market weather screen: onCreateView binds the layout, builds the message handler,
 * applies the default weather look and requests data, and onSuccess turns the reply into a
 * HomeData model, a weather type from 1 to 5, a position label and a relative publish-time label.
 * The weather type drives backgrounds, small icons, a drifting cloud animation and a rain view
 * that RefreshHandler redraws while brain is true. Dragging the scroll view shifts two side panels
 * apart and fades in a second background, and each finger lift starts a polling thread that snaps
 * the scroll to the top or bottom once it stops. Other code can trigger index display, fades and
 * message text by sending what codes to the public handler. setContext must be called before
 * onCreateView, which reads context and density.
 */
package com.example.ma_android_stockweather.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Gallery;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.connect.HttpConnctInterface;
import com.example.ma_android_stockweather.connect.HttpConnctUtil;
import com.example.ma_android_stockweather.connect.StockWeatherService;
import com.example.ma_android_stockweather.model.HomeData;
import com.example.ma_android_stockweather.selfview.RainView;
import com.example.ma_android_stockweather.selfview.ScrollViewsWidget;
import com.example.ma_android_stockweather.util.Constant;
import com.example.ma_android_stockweather.util.Util;
import com.loopj.android.http.RequestParams;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherFragment extends Fragment implements View.OnClickListener,
		HttpConnctInterface {
	private View view;
	private Context context;
	private HorizontalScrollView ratescrollview;
	private AnimationDrawable loadingAnimation;
	public Dialog progrssdialog;
	/**
	 * Finger-down position from ACTION_DOWN; the move fields below hold the offsets from it that
	 * are computed on each ACTION_MOVE.
	 */
	private float downx;
	private float downy;
	private float movex;
	private float movey;
	private float movedistance;
	private ScrollViewsWidget weatherscroll;
	private View rightshowview;
	private View addviewdetail;
	private View inputleftview;
	private LinearLayout addrightview;
	private Gallery gallery;
	// 获取窗口的宽高
	private int windowwidth;
	private int windowheight;
	// 云的平移动画
	private Animation animation;
	private HttpConnctUtil httpConnctUtil;
	private ImageButton btn_share;
	private TextView lefttitlename, leftpricetext, leftbottom, rightbottom,
			messagetext;
	private LinearLayout addleftview, lefttext, rightimage, leftimage,
			showmessagetext;
	private ImageView img_bg, img_yun, weathercloud, whiteline, img_suggest,
			personportrait;
	private ImageView cloudimages;
	private LinearLayout ll_yu, feedbacklinearlayout;
	private TextView shocktext, numbersize, forecast, sendtime, titlename;
	private ImageView informationimge, centerimageview, sunshielittle,
			space_icon, informationimgesecond;
	private LinearLayout forecastlinearLayout, suggestlinearLayout;
	private LinearLayout weatherfeedback, linearLayoutview;
	private MyCount myCount;
	private ImageView alwayscancels;
	/**
	 * Weather type 1 to 5, chosen from the reply's weather label in onSuccess and starting at 1 so
	 * the first screen looks sunny; setweatherbg, the icon animations' end listeners and the
	 * scroll snap all branch on it.
	 */
	private int type = 1;
	/**
	 * Display density taken in setContext and used to turn dp offsets into pixels; it stays 0
	 * until setContext runs, which would collapse every offset to 0.
	 */
	private float density;
	/**
	 * Position in the portrait message cycle, sent as arg1 of a what 2 message: 0 greeting, 1
	 * forecast review, 2 positions review, 3 to 5 jokes.
	 */
	private int counts = 1;
	// 下雨所需的view
	private RainView rain;
	/**
	 * Created on first use by update and dropped in onDestroy; only one exists at a time, so there
	 * is one redraw loop.
	 */
	private RefreshHandler mRedrawHandler = null;
	/**
	 * Keeps the rain redraw loop going; setweatherbg sets it for type 5 only, and onDestroy clears
	 * it.
	 */
	private boolean brain = false;
	private Timer timer;
	private Timer imagetimer, imagetwotimer;
	/**
	 * Written on the UI thread and read by the polling thread in detectScrollStop, so it is
	 * volatile to make the stop visible across threads.
	 */
	private volatile boolean threadrun = true;
	/**
	 * True while the three-minute MyCount runs; the portrait cycle restarts at 1 only once it is
	 * false again.
	 */
	private boolean counttime = false;
	private boolean isAnimation = true;
	final int count = 300;
	private RelativeLayout rl_sv;
	private TranslateAnimation translateAnimation;
	private AlphaAnimation alphaAnimation;
	private TranslateAnimation translateAnimations;
	private AlphaAnimation alphaAnimations;

	/**
	 * Builds the whole screen in one pass: inflate, bind, attach listeners and the message
	 * handler, size the scroll area, apply the default weather type, and only then issue the data
	 * request, so the response handling finds every view and the handler already in place.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		httpConnctUtil = new HttpConnctUtil();
		imagetimer = new Timer();
		imagetwotimer = new Timer();
		view = inflater.inflate(R.layout.fragment_weather, null);
		// Inflated on its own and added into addrightview below; weathercloud and sendtime live in
		// this view, not in the main layout.
		rightshowview = inflater.inflate(R.layout.view_weatherrightshow,
				null);

		weatherfeedback = (LinearLayout) view
				.findViewById(R.id.weatherfeedback);
		rl_sv = (RelativeLayout) view.findViewById(R.id.rl_sv);
		img_yun = (ImageView) view.findViewById(R.id.img_yun);
		img_bg = (ImageView) view.findViewById(R.id.img_bg);
		btn_share = (ImageButton) view.findViewById(R.id.btn_share);
		ll_yu = (LinearLayout) view.findViewById(R.id.ll_yu);
		weathercloud = (ImageView) rightshowview.findViewById(R.id.weathercloud);
		sendtime = (TextView) rightshowview.findViewById(R.id.sendtime);
		weatherscroll = (ScrollViewsWidget) view
				.findViewById(R.id.weatherscroll);
		lefttitlename = (TextView) view.findViewById(R.id.lefttitlename);
		leftpricetext = (TextView) view.findViewById(R.id.leftpricetext);
		leftbottom = (TextView) view.findViewById(R.id.leftbottom);
		rightbottom = (TextView) view.findViewById(R.id.rightbottom);
		messagetext = (TextView) view.findViewById(R.id.messagetext);
		addleftview = (LinearLayout) view.findViewById(R.id.addleftview);
		addrightview = (LinearLayout) view.findViewById(R.id.addrightview);
		shocktext = (TextView) view.findViewById(R.id.shocktext);
		numbersize = (TextView) view.findViewById(R.id.numbersize);
		showmessagetext = (LinearLayout) view
				.findViewById(R.id.showmessagetext);
		whiteline = (ImageView) view.findViewById(R.id.whiteline);
		img_suggest = (ImageView) view.findViewById(R.id.img_suggest);
		personportrait = (ImageView) view.findViewById(R.id.personportrait);
		feedbacklinearlayout = (LinearLayout) view
				.findViewById(R.id.feedbacklinearlayout);
		addrightview.addView(rightshowview);
		informationimge = (ImageView) view.findViewById(R.id.informationimge);
		forecast = (TextView) view.findViewById(R.id.forecast);
		centerimageview = (ImageView) view.findViewById(R.id.centerimageview);
		cloudimages = (ImageView) view.findViewById(R.id.cloudimages);
		suggestlinearLayout = (LinearLayout) view
				.findViewById(R.id.suggestlinearLayout);
		forecastlinearLayout = (LinearLayout) view
				.findViewById(R.id.forecastlinearLayout);
		// Adds 120 pixels of vertical padding; the horizontal values come from getLeft and
		// getRight, which are still 0 because the view has not been laid out yet.
		cloudimages.setPadding(cloudimages.getLeft(), 120,
				cloudimages.getRight(), 120);
		sunshielittle = (ImageView) view.findViewById(R.id.sunshielittle);
		space_icon = (ImageView) view.findViewById(R.id.space_icon);
		informationimgesecond = (ImageView) view
				.findViewById(R.id.informationimgesecond);
		createAlphaAnimations();
		// 180000 ms is three minutes with a one-second tick; ticks do nothing, and onFinish only
		// clears counttime.
		myCount = new MyCount(180000, 1000);
		informationimge.setOnClickListener(this);
		suggestlinearLayout.setOnClickListener(this);
		forecastlinearLayout.setOnClickListener(this);
		cloudimages.setOnClickListener(this);
		personportrait.setOnClickListener(this);
		// Returning false leaves the touch to the scroll view, so it still scrolls and flings;
		// this listener only mirrors the scroll position onto the panels and background.
		weatherscroll.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downx = event.getX();
					downy = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					movex = event.getX() - downx;
					movey = event.getY() - downy;
					// Any vertical drag hides the message bubble.
					if (movey != 0) {
						showmessagetext.setVisibility(View.INVISIBLE);
					}
					movedistance = downy - event.getY();
					int scrolly = weatherscroll.getScrollY();
					// 控件的高度
					float window = v.getHeight();
					// scrollmove is the child's measured height minus the visible height, the
					// largest scrollY possible; it is kept in a field because the snap logic in
					// detectScrollStop reads it.
					int scrollViewMeasuredHeight = weatherscroll.getChildAt(0)
							.getMeasuredHeight();
					// 可滚动的最大距离
					scrollmove = scrollViewMeasuredHeight - (int) window;
					LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addleftview
							.getLayoutParams();
					// Parallax: the left panel slides left and the right panel slides right by 1.5
					// times scrollY in dp. With scrollY 100 and density 2, the margins become -300
					// and 300 pixels.
					param.leftMargin = (int) (-scrolly * 1.5 * density);
					addleftview.setLayoutParams(param);
					LinearLayout.LayoutParams paramright = (LinearLayout.LayoutParams) addrightview
							.getLayoutParams();
					paramright.leftMargin = (int) (scrolly * 1.5 * density);
					addrightview.setLayoutParams(paramright);
					System.out.println("scroll===" + scrolly
							+ "|||scrollmove===" + scrollmove);
					// Background alpha grows from 0 at the top to 1 at the bottom: scrollY 400 of
					// scrollmove 800 gives 0.5. This is float division, so a scrollmove of 0
					// yields Infinity or NaN rather than an exception.
					float alphaDelt1 = (float) scrolly / (float) scrollmove;
					img_bg.setVisibility(View.VISIBLE);
					img_bg.setAlpha(alphaDelt1);
					centerimageview.setVisibility(View.VISIBLE);
					break;
				case MotionEvent.ACTION_UP:
					// A new polling thread is started on every finger lift, with threadrun set
					// back to true first so that thread keeps polling until the snap.
					threadrun = true;
					detectScrollStop(true);
					break;
				}
				return false;
			}
		});
		// A no-argument Handler made here binds to the main looper, so every branch below runs on
		// the UI thread. what selects the action: 1 shows one index, 0 fades the index texts, 2
		// sets the message text, 3 and 4 write MainActivity's static fields, 5 and 6 restore the
		// centre icon, and 7 stores fresh index figures.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				System.out.println("msg.what" + msg.what);
				if (msg.what == 1) {
					if (homeData != null) {
						// arg1 picks the index to show: 1, 2 and 3 read the SZ, SH and venture
						// index of homeData; any other value changes nothing.
						if (msg.arg1 == 1) {
							// 深证
							if (homeData.getStockIndex().getSZstockIndex()
									.getName() != null
									&& !homeData.getStockIndex()
											.getSZstockIndex().getName()
											.equals("")) {
								lefttitlename.setText(homeData.getStockIndex()
										.getSZstockIndex().getName());
							}
							System.out.println("mathc======:"
									+ homeData.getStockIndex().getSZstockIndex()
											.getMatch());
							// Raw figures are scaled down by 10000 and printed with two decimals,
							// so a match of "32451234" shows as 3245.12. A null or non-numeric
							// field throws NumberFormatException here, and nothing in this handler
							// catches it.
							Float pricetext = Float.parseFloat(homeData
									.getStockIndex().getSZstockIndex()
									.getMatch()) / 10000;
							Float buyText = Float.parseFloat(homeData
									.getStockIndex().getSZstockIndex()
									.getUp_down()) / 10000;
							// A negative ratio gets the green title background, and zero or above
							// gets the red one; both branches write the same three texts.
							if (Double.valueOf(homeData.getStockIndex()
									.getSZstockIndex().getUp_down_ratio()) < 0) {
								lefttitlename
										.setBackgroundResource(R.drawable.dapantitle_gree);
								leftpricetext.setText(df2.format(pricetext));
								leftbottom
										.setText(df2
												.format(Double.valueOf(homeData
														.getStockIndex()
														.getSZstockIndex()
														.getUp_down_ratio()))
												+ "%");
								rightbottom.setText(df2.format(buyText));
							} else {
								lefttitlename
										.setBackgroundResource(R.drawable.dapantitle_red);
								leftpricetext.setText(df2.format(pricetext));
								leftbottom
										.setText(df2
												.format(Double.valueOf(homeData
														.getStockIndex()
														.getSZstockIndex()
														.getUp_down_ratio()))
												+ "%");
								rightbottom.setText(df2.format(buyText));
							}
						} else if (msg.arg1 == 2) {
							// 上证
							if (homeData.getStockIndex().getSHstockIndex()
									.getName() != null
									&& !homeData.getStockIndex()
											.getSHstockIndex().getName()
											.equals("")) {
								lefttitlename.setText(homeData.getStockIndex()
										.getSHstockIndex().getName());
							}
							// Same scaling and colour rule as the SZ branch, applied to the SH
							// index.
							Float pricetext = Float.parseFloat(homeData
									.getStockIndex().getSHstockIndex()
									.getMatch()) / 10000;
							Float buyText = Float.parseFloat(homeData
									.getStockIndex().getSHstockIndex()
									.getUp_down()) / 10000;
							if (Double.valueOf(homeData.getStockIndex()
									.getSHstockIndex().getUp_down_ratio()) < 0) {
								lefttitlename
										.setBackgroundResource(R.drawable.dapantitle_gree);
								leftpricetext.setText(df2.format(pricetext));
								leftbottom
										.setText(df2
												.format(Double.valueOf(homeData
														.getStockIndex()
														.getSHstockIndex()
														.getUp_down_ratio()))
												+ "%");
								rightbottom.setText(df2.format(buyText));
							} else {
								lefttitlename
										.setBackgroundResource(R.drawable.dapantitle_red);
								leftpricetext.setText(df2.format(pricetext));
								leftbottom
										.setText(df2
												.format(Double.valueOf(homeData
														.getStockIndex()
														.getSHstockIndex()
														.getUp_down_ratio()))
												+ "%");
								rightbottom.setText(df2.format(buyText));
							}
						} else if (msg.arg1 == 3) {
							// 创业
							if (homeData.getStockIndex()
									.getVentureStockIndex().getName() != null
									&& !homeData.getStockIndex()
											.getVentureStockIndex().getName()
											.equals("")) {
								lefttitlename.setText(homeData.getStockIndex()
										.getVentureStockIndex().getName());
							}
							Float pricetext = Float.parseFloat(homeData
									.getStockIndex().getVentureStockIndex()
									.getMatch()) / 10000;
							Float buyText = Float.parseFloat(homeData
									.getStockIndex().getVentureStockIndex()
									.getUp_down()) / 10000;
							if (Double.valueOf(homeData.getStockIndex()
									.getVentureStockIndex().getUp_down_ratio()) < 0) {
								lefttitlename
										.setBackgroundResource(R.drawable.dapantitle_gree);
								leftpricetext.setText(df2.format(pricetext));
								leftbottom
										.setText(df2
												.format(Double.valueOf(homeData
														.getStockIndex()
														.getVentureStockIndex()
														.getUp_down_ratio()))
												+ "%");
								rightbottom.setText(df2.format(buyText));
							} else {
								lefttitlename
										.setBackgroundResource(R.drawable.dapantitle_red);
								leftpricetext.setText(df2.format(pricetext));
								leftbottom
										.setText(df2
												.format(Double.valueOf(homeData
														.getStockIndex()
														.getVentureStockIndex()
														.getUp_down_ratio()))
												+ "%");
								rightbottom.setText(df2.format(buyText));
							}
						}
					}
				} else if (msg.what == 0) {
					// Fades the four index texts to transparent over 2 s; fillAfter keeps them
					// hidden until the end listener fades them back in over 1 s. The listener is
					// reset on the shared animation each time, so only one chain is attached.
					lefttitlename.startAnimation(alphaAnimation);
					leftpricetext.startAnimation(alphaAnimation);
					leftbottom.startAnimation(alphaAnimation);
					rightbottom.startAnimation(alphaAnimation);
					alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
						@Override
						public void onAnimationStart(Animation animation) {
						}

						@Override
						public void onAnimationRepeat(Animation animation) {
						}

						@Override
						public void onAnimationEnd(Animation animation) {
							lefttitlename.startAnimation(alphaAnimations);
							leftpricetext.startAnimation(alphaAnimations);
							leftbottom.startAnimation(alphaAnimations);
							rightbottom.startAnimation(alphaAnimations);
						}
					});
				} else if (msg.what == 2) {
					// arg1 chooses the text; cases 3 to 5 read jokes 0 to 2 and throw
					// IndexOutOfBoundsException if fewer jokes were loaded, while the portrait
					// click keeps arg1 at or below the joke count plus 2.
					switch (msg.arg1) {
					case 0:
						// 默认的问候语
						messagetext.setText("没看够？去段子里继续乐呵");
						break;
					case 1:
						messagetext.setText(homeData.getStockWeather()
								.getForecastReview());
						break;
					case 2:
						messagetext.setText(homeData.getStockWeather()
								.getPositionsReview());
						break;
					case 3:
						// 第一条段子
						messagetext.setVisibility(View.VISIBLE);
						messagetext.setText(homeData.getStockJokes()
								.get(0).getContent());
						break;
					case 4:
						// 第二条段子
						messagetext.setVisibility(View.VISIBLE);
						messagetext.setText(homeData.getStockJokes()
								.get(1).getContent());
						break;
					case 5:
						// 第三条段子
						messagetext.setVisibility(View.VISIBLE);
						messagetext.setText(homeData.getStockJokes()
								.get(2).getContent());
						break;
					}
				} else if (msg.what == 3) {
					MainActivity.ImageRunning = false;
					MainActivity.index = 3;
				} else if (msg.what == 4) {
					MainActivity.ImagetwoRunning = false;
					MainActivity.indextwo = 4;
				} else if (msg.what == 5) {
					// 预测
					sunshielittle.setVisibility(View.GONE);
					space_icon.setVisibility(View.GONE);
					centerimageview.setVisibility(View.VISIBLE);
					forecastlinearLayout.setClickable(true);
				} else if (msg.what == 6) {
					space_icon.setVisibility(View.GONE);
					sunshielittle.setVisibility(View.GONE);
					centerimageview.setVisibility(View.VISIBLE);
					suggestlinearLayout.setClickable(true);
					suggestlinearLayout.setClickable(true);
				} else if (msg.what == 7) {
					// Inside the anonymous Handler, this refers to the handler object, which is
					// the monitor taken here.
					synchronized (this) {
						// 更新指数数据
						JSONObject ob = (JSONObject) msg.obj;
						int code = ob.optInt("code");
						String message = ob.optString("message");
						try {
							JSONObject data = ob.getJSONObject("data");
							// Both figures are read as ints and held as floats, so they are stored
							// back as text such as "32451234.0", which Float.parseFloat in the
							// what 1 branch still accepts.
							float up_down = data.getInt("up_down");
							float match = data.getInt("match");
							String up_down_ratio = data
									.getString("up_down_ratio");
							String codes = data.getString("code");
							if (homeData != null) {
								// The reply's code picks the index: "100000001" updates SH,
								// "399001" updates SZ and "399006" updates venture; other codes
								// are ignored. Only the model changes, so the screen shows the new
								// figures after a later what 1 message.
								if (codes.equals("100000001")) {
									homeData.getStockIndex()
											.getSHstockIndex()
											.setMatch(match + "");
									homeData.getStockIndex()
											.getSHstockIndex()
											.setUp_down(up_down + "");
									homeData.getStockIndex()
											.getSHstockIndex()
											.setUp_down_ratio(up_down_ratio);
								} else if (codes.equals("399001")) {
									homeData.getStockIndex()
											.getSZstockIndex()
											.setMatch(match + "");
									homeData.getStockIndex()
											.getSZstockIndex()
											.setUp_down(up_down + "");
									homeData.getStockIndex()
											.getSZstockIndex()
											.setUp_down_ratio(up_down_ratio);
								} else if (codes.equals("399006")) {
									homeData.getStockIndex()
											.getVentureStockIndex()
											.setMatch(match + "");
									homeData.getStockIndex()
											.getVentureStockIndex()
											.setUp_down(up_down + "");
									homeData.getStockIndex()
											.getVentureStockIndex()
											.setUp_down_ratio(up_down_ratio);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
			}
		};
		// Replaces the instance made at the top with one constructed with this fragment, which
		// implements HttpConnctInterface; WeatherPost and Statistical both post through it.
		httpConnctUtil = new HttpConnctUtil(this);
		rain = (RainView) view.findViewById(R.id.rain);
		btn_share.setOnClickListener(this);
		weatherfeedback.setOnClickListener(this);
		animation = getTranslateAnimation();
		// Needs the context from setContext; the screen size in pixels sizes the rain area and the
		// scroll container.
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		windowwidth = wm.getDefaultDisplay().getWidth();
		windowheight = wm.getDefaultDisplay().getHeight();
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rl_sv
				.getLayoutParams();
		// The scroll container gets the screen height minus 120 dp: on a 1920-pixel screen at
		// density 3 that is 1920 - 360 = 1560 pixels.
		params.height = (int) (windowheight - (100 + 20) * density);
		params.width = LinearLayout.LayoutParams.MATCH_PARENT;
		rl_sv.setLayoutParams(params);
		LinearLayout.LayoutParams paramweather = (LinearLayout.LayoutParams) weatherfeedback
				.getLayoutParams();
		weatherfeedback.setLayoutParams(paramweather);
		// Shows the default sunny look until the reply sets the real type.
		setweatherbg(type);
		WeatherPost();
		return view;
	}

	/**
	 * When an earlier request failed, coming back to this screen repeats the request once and
	 * clears the flag.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 断网后返回时重新请求
		if (bNO_NET) {
			WeatherPost();
			bNO_NET = false;
		}
	}

	/**
	 * Static, so the flag is shared by every instance of this fragment; onFailure sets it and
	 * onResume clears it.
	 */
	private static boolean bNO_NET = false;

	/**
	 * Two reusable fades for the index texts: opaque to clear in 2 s, then clear to opaque in 1 s,
	 * each run once and held at its end value.
	 */
	private void createAlphaAnimations() {
		alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(2000);
		alphaAnimation.setRepeatCount(0);
		alphaAnimation.setFillAfter(true);

		alphaAnimations = new AlphaAnimation(0, 1);
		alphaAnimations.setDuration(1000);
		alphaAnimations.setRepeatCount(0);
		alphaAnimations.setFillAfter(true);
	}

	/**
	 * Applies a weather type in two passes: first the small icons and, for type 5, starting rain;
	 * then the large backgrounds and the cloud animation. A value outside 1 to 5 leaves icons and
	 * backgrounds as they were but still clears brain, which stops rain redrawing.
	 */
	private void setweatherbg(int type) {
		// 初始时候呈现的图标
		if (type == 1) {
			informationimgesecond.setImageResource(R.drawable.sunshinelittle_icon);
			informationimge.setImageResource(R.drawable.sunshinelittle_icon);
			sunshielittle.setImageResource(R.drawable.sunshinelittle_icon);
		} else if (type == 2) {
			informationimgesecond.setImageResource(R.drawable.littleduoyun);
			informationimge.setImageResource(R.drawable.littleduoyun);
			sunshielittle.setImageResource(R.drawable.littleduoyun);
		} else if (type == 3) {
			informationimgesecond.setImageResource(R.drawable.littleyintian);
			informationimge.setImageResource(R.drawable.littleyintian);
			sunshielittle.setImageResource(R.drawable.littleyintian);
		} else if (type == 4) {
			informationimgesecond.setImageResource(R.drawable.littlewu);
			informationimge.setImageResource(R.drawable.littlewu);
			sunshielittle.setImageResource(R.drawable.littlewu);
		}
		if (type == 5) {
			informationimgesecond.setImageResource(R.drawable.littlexiayu);
			informationimge.setImageResource(R.drawable.littlexiayu);
			sunshielittle.setImageResource(R.drawable.littlexiayu);
			// Rain needs the screen size before update adds drops and starts the redraw loop, and
			// brain must be true before update so the first redraw message keeps the loop alive.
			rain.LoadRainImage();
			rain.SetView(windowheight, windowwidth);
			brain = true;
			update();
		} else {
			brain = false;
		}
		// Only type 1 shows the drifting cloud and starts its animation; every other type hides it
		// and cancels the shared animation.
		switch (type) {
		case 1:
			view.setBackgroundResource(R.drawable.weather_qingtian);
			img_bg.setBackgroundResource(R.drawable.weather_qingtian1);
			weathercloud.setBackgroundResource(R.drawable.qingtian);
			img_yun.setVisibility(View.VISIBLE);
			ll_yu.setVisibility(View.GONE);
			img_yun.startAnimation(animation);
			break;
		case 2:
			view.setBackgroundResource(R.drawable.weather_duoyun);
			img_bg.setBackgroundResource(R.drawable.weather_duoyun1);
			weathercloud.setBackgroundResource(R.drawable.duoyun);
			img_yun.setVisibility(View.GONE);
			ll_yu.setVisibility(View.GONE);
			animation.cancel();
			break;
		case 3:
			view.setBackgroundResource(R.drawable.weather_yingtian);
			img_bg.setBackgroundResource(R.drawable.weather_yingtian1);
			weathercloud.setBackgroundResource(R.drawable.yintian);
			img_yun.setVisibility(View.GONE);
			ll_yu.setVisibility(View.GONE);
			animation.cancel();
			break;
		case 4:
			view.setBackgroundResource(R.drawable.weather_wu);
			img_bg.setBackgroundResource(R.drawable.weather_wu1);
			weathercloud.setBackgroundResource(R.drawable.wu);
			img_yun.setVisibility(View.GONE);
			ll_yu.setVisibility(View.GONE);
			animation.cancel();
			break;
		case 5:
			view.setBackgroundResource(R.drawable.weather_xiayu);
			img_bg.setBackgroundResource(R.drawable.weather_xiayu1);
			weathercloud.setBackgroundResource(R.drawable.xiayu);
			img_yun.setVisibility(View.GONE);
			ll_yu.setVisibility(View.VISIBLE);
			animation.cancel();
			// For type 5, update has already created mRedrawHandler above, so this call replaces
			// the pending redraw rather than acting on null.
			mRedrawHandler.sleep(1);
			break;
		}
	}

	/**
	 * Handles clicks by view id for share, portrait, forecast, suggestion and feedback; other ids
	 * fall through to default. The animation set and message are built on every click, but only
	 * the branches that need them use them.
	 */
	@Override
	public void onClick(View v) {
		int id = v.getId();
		AnimationSet set = new AnimationSet(false);
		TranslateAnimation translateAnimationY;
		TranslateAnimation translateAnimationX;
		Message msg = new Message();
		switch (id) {
		case R.id.btn_share:
			// 点击分享
			Statistical("sy_share", 0);
			// Shares with an empty comment and the weather page address built from Constant.H5URI.
			showShare("股市天气", "", shareurl);
			break;
		case R.id.personportrait:
			// Without a loaded forecast there is nothing to show.
			if (homeData == null) {
				break;
			}
			sunshielittle.setVisibility(View.INVISIBLE);
			space_icon.setVisibility(View.INVISIBLE);
			centerimageview.setVisibility(View.VISIBLE);
			showmessagetext.setVisibility(View.VISIBLE);
			// The first tap after the timer has finished starts a new three-minute window and
			// restarts the cycle at 1.
			if (!counttime) {
				myCount.start();
				MainActivity.close = 1;
				counts = 1;
				counttime = true;
			}
			// Each tap sends the current counts, then advances it. With three jokes and a fresh
			// timer, taps show 1, 2, 3, 4, 5; at 5 (jokes plus 2) counts drops to 0 and stays
			// there, showing the greeting, until MyCount finishes. With no jokes, taps show 1,
			// then 2, then counts passes 2 and settles at 0.
			msg.what = 2;
			msg.arg1 = counts;
			System.out.println("closecloseclose======:" + counts);
			handler.sendMessage(msg);
			if (homeData.getStockJokes().size() > 0) {
				if ((counts == homeData.getStockJokes().size() + 2)
						&& counttime) {
					counts = 0;
				}
				if (counts == 0) {
					counts = 0;
				} else {
					counts++;
				}
			} else {
				if (counts != 0) {
					counts++;
				}
				if (counts > 2) {
					counts = 0;
				}
			}
			break;
		case R.id.forecastlinearLayout:
			// The statistics call runs before the null check, so taps are counted even before data
			// has loaded.
			Statistical("for", 0);
			if (homeData == null) {
				break;
			}
			// 预测线性布局
			if (homeData.getStockWeather() != null) {
				if (homeData.getStockWeather().getForecastReview() != null
						&& !homeData.getStockWeather().getForecastReview()
								.equals("")) {
					messagetext.setText(homeData.getStockWeather()
							.getPositionsReview());
					messagetext.setVisibility(View.VISIBLE);
				} else {
					messagetext.setVisibility(View.INVISIBLE);
				}
			} else {
				messagetext.setVisibility(View.INVISIBLE);
			}
			String forecast = shocktext.getText().toString();
			// A four-character forecast text moves the icon 152 dp to the right, and any other
			// length adds 48 dp. At density 2 that is 304 or 400 pixels, combined with a 15 dp
			// accelerating rise over 500 ms.
			if (forecast.length() == 4) {
				modulus = 0;
			} else {
				modulus = 48;
			}
			TranslateAnimation translateAnimationXsecond = new TranslateAnimation(
					0, modulus * density + 152 * density, 0, 0);
			translateAnimationXsecond.setInterpolator(new LinearInterpolator());
			translateAnimationXsecond.setRepeatCount(0);
			TranslateAnimation translateAnimationYsecond = new TranslateAnimation(
					0, 0, 0, -15 * density);
			translateAnimationYsecond.setInterpolator(new AccelerateInterpolator());
			translateAnimationYsecond.setRepeatCount(0);
			set.addAnimation(translateAnimationYsecond);
			set.addAnimation(translateAnimationXsecond);
			set.setDuration(500);
			informationimge.startAnimation(set);
			// After the flight, sunshielittle takes the centre icon's place, and all three small
			// icons are reset to the current type's image.
			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					centerimageview.setVisibility(View.GONE);
					space_icon.setVisibility(View.GONE);
					sunshielittle.setVisibility(View.VISIBLE);
					if (type == 1) {
						informationimgesecond.setImageResource(R.drawable.sunshinelittle_icon);
						informationimge.setImageResource(R.drawable.sunshinelittle_icon);
						sunshielittle.setImageResource(R.drawable.sunshinelittle_icon);
					} else if (type == 2) {
						informationimgesecond.setImageResource(R.drawable.littleduoyun);
						informationimge.setImageResource(R.drawable.littleduoyun);
						sunshielittle.setImageResource(R.drawable.littleduoyun);
					} else if (type == 3) {
						informationimgesecond.setImageResource(R.drawable.littleyintian);
						informationimge.setImageResource(R.drawable.littleyintian);
						sunshielittle.setImageResource(R.drawable.littleyintian);
					} else if (type == 4) {
						informationimgesecond.setImageResource(R.drawable.littlewu);
						informationimge.setImageResource(R.drawable.littlewu);
						sunshielittle.setImageResource(R.drawable.littlewu);
					} else if (type == 5) {
						informationimgesecond.setImageResource(R.drawable.littlexiayu);
						informationimge.setImageResource(R.drawable.littlexiayu);
						sunshielittle.setImageResource(R.drawable.littlexiayu);
					}
				}
			});
			showmessagetext.setVisibility(View.VISIBLE);
			// This last assignment decides the text shown: the forecast review, with the bubble
			// made visible.
			messagetext.setText(homeData.getStockWeather()
					.getForecastReview());
			break;
		case R.id.suggestlinearLayout:
			// Same flow as the forecast tap, but on cloudimages, measured against the positions
			// text, with a 68 dp rise and space_icon left showing at the end.
			Statistical("pos", 0);
			if (homeData == null) {
				break;
			}
			if (homeData.getStockWeather() != null) {
				if (homeData.getStockWeather().getPositionsReview() != null
						&& !homeData.getStockWeather().getPositionsReview()
								.equals("")) {
					messagetext.setText(homeData.getStockWeather()
							.getPositionsReview());
					messagetext.setVisibility(View.VISIBLE);
				} else {
					messagetext.setVisibility(View.INVISIBLE);
				}
			} else {
				messagetext.setVisibility(View.INVISIBLE);
			}
			// numbersize holds the position label set in onSuccess; a four-character label needs
			// no extra 48 dp.
			String positions = numbersize.getText().toString();
			if (positions.length() == 4) {
				modulus = 0;
			} else {
				modulus = 48;
			}

			translateAnimationX = new TranslateAnimation(0, 152 * density
					+ modulus * density, 0, 0);
			translateAnimationX.setInterpolator(new LinearInterpolator());
			translateAnimationX.setRepeatCount(0);
			translateAnimationY = new TranslateAnimation(0, 0, 0, -68 * density);
			translateAnimationY.setInterpolator(new AccelerateInterpolator());
			translateAnimationY.setRepeatCount(0);
			set.addAnimation(translateAnimationY);
			set.addAnimation(translateAnimationX);
			set.setDuration(500);
			cloudimages.startAnimation(set);
			set.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					centerimageview.setVisibility(View.INVISIBLE);
					sunshielittle.setVisibility(View.INVISIBLE);
					space_icon.setVisibility(View.VISIBLE);
				}
			});
			if (homeData.getStockWeather() != null) {
				if (homeData.getStockWeather().getForecastReview() != null
						&& !homeData.getStockWeather().getForecastReview()
								.equals("")) {
					messagetext.setText(homeData.getStockWeather()
							.getPositionsReview());
					messagetext.setVisibility(View.VISIBLE);
				} else {
					messagetext.setVisibility(View.INVISIBLE);
				}
			} else {
				messagetext.setVisibility(View.INVISIBLE);
			}
			showmessagetext.setVisibility(View.VISIBLE);
			// The final text is the positions review, whatever the checks above chose.
			messagetext.setText(homeData.getStockWeather()
					.getPositionsReview());
			break;
		case R.id.weatherfeedback:

			Intent intent = new Intent(getActivity(), FeedbackActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * 一键分享功能
	 * 
	 * @param title
	 * @param content
	 * @param link
	 */
	public void showShare(String title, String content, String link) {
		// Initialises the sharing library on every call before building the share panel.
		ShareSDK.initSDK(context);
		OnekeyShare oks = new OnekeyShare();
		// 关闭sso授权
		oks.disableSSOWhenAuthorize();
		// title标题
		oks.setTitle(title);
		// titleUrl是标题的网络链接
		oks.setTitleUrl(link);
		// text是分享文本
		oks.setText("股市直播");
		oks.setImageUrl("https://images.example/upload/image/share.png");
		// link serves as title link, target URL and site URL alike; content becomes the share
		// comment, and the share text is fixed.
		oks.setUrl(link);
		// comment是对这条分享的评论
		oks.setComment(content);
		// site是分享此内容的网站名称
		oks.setSite("示例平台");
		// siteUrl是分享此内容的网站地址
		oks.setSiteUrl(link);
		// 启动分享GUI
		oks.show(context);
	}

	/**
	 * 云的平移动画
	 */
	public Animation getTranslateAnimation() {
		// Moves the cloud from one of its own widths to the left of its start to 1.36 widths to
		// the right, vertically still. Assigning the field here as well as returning it means
		// setweatherbg and the scroll snap cancel the same instance.
		animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, -1f,
				Animation.RELATIVE_TO_SELF, 1.36f, Animation.RELATIVE_TO_SELF,
				0, Animation.RELATIVE_TO_SELF, 0);
		animation.setInterpolator(new DecelerateInterpolator());// 速度逐渐慢下来

		// 无限循环
		animation.setRepeatCount(Animation.INFINITE);
		// 100秒
		animation.setDuration(100000);
		// The listener's callbacks are empty and change nothing.
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		return animation;
	}

	public void update() {
		// Calls addRandomRain on the rain view, then schedules the first redraw 1 ms later;
		// RefreshHandler repeats it while brain is true.
		rain.addRandomRain();
		// One handler keeps one redraw loop, however often rain is applied.
		if (mRedrawHandler == null) {
			mRedrawHandler = new RefreshHandler();
		}
		mRedrawHandler.sleep(1);
	}

	/**
	 * Public so other classes can send what codes; assigned in onCreateView, so it is null before
	 * the view exists.
	 */
	public Handler handler = null;
	/**
	 * Null until the first successful reply parses; the click branches and the what 1 and 7
	 * branches check for it before use.
	 */
	private HomeData homeData = null;
	/**
	 * Two decimals with at least one integer digit: 3245.1234 becomes "3245.12" and 0.5 becomes
	 * "0.50".
	 */
	private DecimalFormat df2 = new DecimalFormat("###0.00");
	private Handler handlerrequest = new Handler();
	private int itime = 0;
	private float modulus = 48;
	private String shareurl = Constant.H5URI + "/Weather/Weather/";
	private SimpleDateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	public Context getContext() {
		return context;
	}

	/**
	 * Must run before onCreateView: context is used for the window service and the progress
	 * dialog, and density comes from its display metrics.
	 */
	public void setContext(Context context) {
		this.context = context;
		density = context.getResources().getDisplayMetrics().density;

	}

	@Override
	public void onDestroy() {
		// Clearing brain stops RefreshHandler from rescheduling, so a redraw already queued ends
		// the loop. Both timers are created together in onCreateView, so one null check covers
		// both.
		super.onDestroy();
		// Ends the rain redraw loop and the timer threads of this view.
		brain = false;
		if (imagetimer != null) {
			imagetimer.cancel();
			imagetwotimer.cancel();
		}
		mRedrawHandler = null;
	}

	/**
	 * Required by HttpConnctInterface; requests go through httpConnctUtil, and this method does
	 * nothing.
	 */
	@Override
	public void post(String interfacename, RequestParams param,
			boolean bprogress) {
	}

	@Override
	public void onFailure(String erro) {
		// Closes the loading dialog, marks the request for a retry in onResume and opens the
		// no-network screen with a title and two title flags.
		dismissprogrssdialog();
		bNO_NET = true;
		Intent intent = new Intent(context, NoNetworkActivity.class);
		intent.putExtra("title", "股市天气");
		intent.putExtra("titlelift", 0);
		intent.putExtra("titleright", 1);
		startActivity(intent);
	}

	@Override
	public void onSuccess(JSONObject response) {
		// A code of 100 means data; any other code shows the reply's message as a toast. From
		// data.result it builds homeData, then fills the forecast text, weather type, position
		// label and publish-time label in that order.
		dismissprogrssdialog();
		System.out.println("data==" + response.toString());
		int code = response.optInt("code");
		String systime = response.optString("systime");
		String message = response.optString("message");
		if (code == 100) {
			try {
				JSONObject result = response.getJSONObject("data").getJSONObject(
						"result");
				if (result != null) {
					homeData = Util.jsonStringToObject(
							result.toString(), HomeData.class);
					shocktext.setText(homeData.getStockWeather().getForecast());
					String position = homeData.getStockWeather().getPositions();
					// positions must be an integer string; 0 to 10 are replaced by fixed labels,
					// and any other number keeps the raw string as the label.
					int positionrate = Integer.parseInt(homeData
							.getStockWeather().getPositions());
					String weather = homeData.getStockWeather().getWeather();

					// The weather label is matched against five fixed strings giving types 1 to 5;
					// an unmatched label keeps the previous type, which setweatherbg then
					// reapplies.
					if (weather.equals("晴")) {
						type = 1;
					} else if (weather.equals("多云")) {
						type = 2;
					} else if (weather.equals("阴")) {
						type = 3;
					} else if (weather.equals("雾")) {
						type = 4;
					} else if (weather.equals("雨")) {
						type = 5;
					}
					setweatherbg(type);
					switch (positionrate) {
					case 0:
						position = "空仓";
						break;
					case 1:
						position = "一成仓位";
						break;
					case 2:
						position = "二成仓位";
						break;
					case 3:
						position = "三成仓位";
						break;
					case 4:
						position = "四成仓位";
						break;
					case 5:
						position = "五成仓位";
						break;
					case 6:
						position = "六成仓位";
						break;
					case 7:
						position = "七成仓位";
						break;
					case 8:
						position = "八成仓位";
						break;
					case 9:
						position = "九成仓位";
						break;
					case 10:
						position = "满仓";
						break;
					}
					numbersize.setText(position);
					String datetime = homeData.getStockWeather().getCreateTime();

					// Both times are converted with Util.serverToClientTimeYear and then split on
					// a space, '-' and ':', so each must come back as a date, a space and a time
					// with hours and minutes, or the array indexing below throws.
					datetime = Util.serverToClientTimeYear(datetime);
					// 当前时间
					systime = Util.serverToClientTimeYear(systime);
					System.out.println("datetime==" + datetime);
					System.out.println("systime==" + systime);
					// 截取日期和时间
					String[] datetimeParts = datetime.split(" ");
					String[] systimeParts = systime.split(" ");
					System.out.println();
					// 截取年月日
					String[] datetimeDate = datetimeParts[0].split("-");
					String[] systimeDate = systimeParts[0].split("-");
					// 获取时间点
					String[] datetimeTime = datetimeParts[1].split(":");
					String[] systimeTime = systimeParts[1].split(":");
					// 通过月份来判断
					int datetimeM = (Integer.parseInt(datetimeDate[1]));
					int newdatatimeM = (Integer.parseInt(systimeDate[1]));
					// 当前月份不同于发布月份（含跨年）
					if (datetimeM != newdatatimeM) {
						int day = 0;
						// 1至7月偶数月、8至12月奇数月为小月
						if ((datetimeM % 2 == 0) == (datetimeM < 8)) {
							if (datetimeM == 2) {
								day = (28 - Integer.parseInt(datetimeDate[2]) + Integer
										.parseInt(systimeDate[2]));
							} else {
								day = (30 - Integer.parseInt(datetimeDate[2]) + Integer
										.parseInt(systimeDate[2]));
							}
						} else {
							day = (31 - Integer.parseInt(datetimeDate[2]) + Integer
									.parseInt(systimeDate[2]));
						}
						sendtime.setText(day + "天前发布");
					} else {
						// 同一个月，比较日期
						int datetimeD = (Integer.parseInt(datetimeDate[2]));
						int newdatatimeD = (Integer.parseInt(systimeDate[2]));
						// 获得小时
						int datetimeH = (Integer.parseInt(datetimeTime[0]));
						int newdatatimeH = (Integer.parseInt(systimeTime[0]));
						// 获得分钟
						int datetimem = (Integer.parseInt(datetimeTime[1]));
						int newdatatimem = (Integer.parseInt(systimeTime[1]));
						// 当前日期大于发布日期
						if (newdatatimeD > datetimeD) {
							if ((newdatatimeD - datetimeD) == 1) {
								// 保证24小时制
								if ((24 - datetimeH + newdatatimeH) >= 24) {
									sendtime.setText("1天前发布");
								} else {
									sendtime.setText(24 - datetimeH
											+ newdatatimeH + "小时前发布");
								}
							} else {
								sendtime.setText((newdatatimeD - datetimeD)
										+ "天前发布");
							}
						} else if (newdatatimeH > datetimeH) {
							if ((newdatatimeH - datetimeH) == 1) {
								// 保证一小时之内
								if ((60 - datetimem + newdatatimem) >= 60) {
									sendtime.setText("1小时前发布");
								} else {
									sendtime.setText((60 - datetimem
											+ newdatatimem)
											+ "分钟前发布");
								}
							} else {
								sendtime.setText((newdatatimeH - datetimeH)
										+ "小时前发布");
							}
						} else if ((newdatatimem - datetimem) > 1) {
							sendtime.setText(newdatatimem - datetimem + "分钟前发布");
						} else {
							sendtime.setText("刚刚发布");
						}
					}

				}
				// Only when the service instance, its wsb and that connection flag are all present
				// is the code "401" posted through receiveData.
				if (StockWeatherService.sws != null
						&& StockWeatherService.sws.wsb != null
						&& StockWeatherService.sws.wsb.isConnected) {
					StockWeatherService.sws.receiveData.post("401", 1);
				}
				// Set only when the code is 100 and no JSONException was thrown above.
				MainActivity.isRunning = true;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSuccess(JSONArray response) {
		// Array replies only close the loading dialog.
		dismissprogrssdialog();
	}

	/**
	 * 股市天气请求网络获取数据
	 */
	private void WeatherPost() {
		// Opens the loading dialog first, and onSuccess or onFailure closes it; the request
		// carries no parameters.
		RequestParams params = new RequestParams();
		progrssdialog();
		httpConnctUtil.post(context, "/weather/stockWeather", params);
	}

	/**
	 * 给服务器发送统计信息 pos：持有仓位统计 for：股指预测统计
	 */
	private void Statistical(String str, int number) {
		RequestParams params = new RequestParams();
		// type names the statistic and jokesId is sent alongside; both callers in this class pass
		// 0.
		params.put("type", str);
		params.put("jokesId", number);
		httpConnctUtil.post(context, Constant.STATS, params);
	}

	/**
	 * Scroll positions compared by the polling checks; they are written only on the UI thread,
	 * from the touch listener and from runnables posted to the main handler.
	 */
	private int oldY = 0, newY = 0;
	private int scrollmove = 0;// 可滚动的最大距离

	/**
	 * 监听是否停止滚动
	 */
	@SuppressWarnings("unused")
	public void detectScrollStop(boolean fangxiang) {
		// Records the current scroll, then polls from a background thread: every 100 ms it posts a
		// check to the main handler, which compares scrollY with the last value. A changed value
		// updates the panels and fade and becomes the new reference; an unchanged one means
		// scrolling has stopped, so the view snaps and threadrun is cleared, ending this thread
		// and any polling thread started by an earlier lift.
		oldY = weatherscroll.getScrollY();
		new Thread(new Runnable() {
			public void run() {
				while (threadrun) {
					handler.post(new Runnable() {
						public void run() {
							newY = weatherscroll.getScrollY();
							if (oldY == newY) {
								// 滚动停止，吸附到顶部或底部
								// Snap threshold is half the scrollable range, with integer
								// division. With scrollmove 801, any newY up to 400 snaps to the
								// top and anything larger snaps to the bottom.
								if (scrollmove / 2 >= newY) {
									weatherscroll.scrollTo(
											weatherscroll.getLeft(), 0);
									LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addleftview
											.getLayoutParams();
									param.leftMargin = 0;
									addleftview.setLayoutParams(param);
									LinearLayout.LayoutParams paramright = (LinearLayout.LayoutParams) addrightview
											.getLayoutParams();
									paramright.leftMargin = 0;
									addrightview.setLayoutParams(paramright);
									img_bg.setVisibility(View.GONE);
									img_bg.setAlpha(0f);
									// Back at the top, type 1 restarts the cloud drift and type 5
									// shows the rain again.
									if (type == 1) {
										img_yun.setVisibility(View.VISIBLE);
										ll_yu.setVisibility(View.GONE);
										img_yun.startAnimation(animation);
									} else if (type == 5) {
										img_yun.setVisibility(View.GONE);
										rain.setVisibility(View.VISIBLE);
									}
								} else {
									weatherscroll.scrollTo(
											weatherscroll.getLeft(),
											scrollmove);
									LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addleftview
											.getLayoutParams();
									param.leftMargin = (int) (-scrollmove * 1.5 * density);
									addleftview.setLayoutParams(param);
									LinearLayout.LayoutParams paramright = (LinearLayout.LayoutParams) addrightview
											.getLayoutParams();
									paramright.leftMargin = (int) (scrollmove * 1.5 * density);
									addrightview.setLayoutParams(paramright);
									img_bg.setVisibility(View.VISIBLE);
									img_bg.setAlpha(1f);
									// At the bottom the cloud drift stops for type 1, and the rain
									// is hidden for type 5 behind the opaque second background.
									if (type == 1) {
										img_yun.setVisibility(View.INVISIBLE);
										ll_yu.setVisibility(View.GONE);
										animation.cancel();
									} else if (type == 5) {
										rain.setVisibility(View.INVISIBLE);
										img_yun.setVisibility(View.GONE);
									}
								}
								threadrun = false;
							} else {
								oldY = newY;
								// 更新图片的各种尺寸和位置
								LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) addleftview
										.getLayoutParams();
								param.leftMargin = (int) (-newY * 1.5 * density);
								addleftview.setLayoutParams(param);
								LinearLayout.LayoutParams paramright = (LinearLayout.LayoutParams) addrightview
										.getLayoutParams();
								paramright.leftMargin = (int) (newY * 1.5 * density);
								addrightview.setLayoutParams(paramright);
								float alphaDelt1 = (float) newY
										/ (float) scrollmove;
								img_bg.setVisibility(View.VISIBLE);
								img_bg.setAlpha(alphaDelt1);
							}
						}
					});
					try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * 打开ProgressDialog
	 */
	@SuppressWarnings({ "deprecation", "unused" })
	private void progrssdialog() {
		// The dialog needs an Activity window, so context must be an Activity; when that activity
		// is hosted inside a parent activity, the parent is used instead.
		Activity parentActivity=	((Activity)context).getParent();
		if(parentActivity!=null){
			progrssdialog = new Dialog(parentActivity, R.style.paySearch);
		}else{
			progrssdialog = new Dialog(context, R.style.paySearch);
		}
		progrssdialog.setContentView(R.layout.progress);
		View progressbar = progrssdialog.findViewById(R.id.progressbar);
		// The progressbar's background must be an AnimationDrawable; it is started here and
		// stopped in dismissprogrssdialog. The user cannot cancel the dialog, so only a reply
		// closes it.
		loadingAnimation = (AnimationDrawable) progressbar.getBackground();
		loadingAnimation.start();
		progrssdialog.setCancelable(false);
		progrssdialog.show();
	}

	/**
	 * 关闭ProgressDialog
	 */
	private void dismissprogrssdialog() {
		// Stops the spinner and drops the dialog; later calls find the field null and skip it.
		if (loadingAnimation != null) {
			if (loadingAnimation.isRunning()) {
				loadingAnimation.stop();
			}
		}
		if (progrssdialog != null) {
			progrssdialog.dismiss();
			progrssdialog.cancel();
			progrssdialog = null;
		}
	}

	/**
	 * A countdown whose only effect is clearing counttime when it ends, which closes the portrait
	 * message window.
	 */
	private class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			counttime = false;
		}

		@Override
		public void onTick(long millisUntilFinished) {

		}
	}

	/**
	 * Created by update from the UI thread, so it runs there. Each message redraws the rain view
	 * and queues the next one 1 ms later while brain is true; sleep removes any pending message
	 * first, so only one loop runs.
	 */
	class RefreshHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			if (brain) {
				rain.invalidate();
				this.sleep(1);
			}
		}

		public void sleep(long delayMillis) {
			this.removeMessages(0);
			sendMessageDelayed(obtainMessage(0), delayMillis);
		}

	}
}
