/*
 * Shows a web page in a WebView, loaded by POST with form data taken from the launching intent,
 * and lets the user go back or share that page. onCreate reads the URL, TITLE, POST and postDatas
 * extras, builds the share link from them, wires both header buttons to onClick and starts the
 * POST load. Links tapped inside the page open in the same view, except ones beginning with
 * "thirdpart", which only close the dialog. The share button opens the one-key share sheet and
 * posts a "joke_share" stats request carrying the intent's "Id" extra; onSuccess only prints the
 * reply.
 */
package com.example.ma_android_stockweather.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.ma_android_stockweather.R;
import com.example.ma_android_stockweather.connect.HttpConnctUtil;
import com.example.ma_android_stockweather.util.Constant;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

public class H5PageActivity extends ActivityTheme implements View.OnClickListener  {
	private String url = null;
	private String title = "标题";
	private String shareurl = "";
	
	private Button alwaysback;
	private ImageButton alwayscancels;
	private TextView titlename;
	private WebView wv_agreement;
	
	private String postData;
	private String postDatas;
	
	private HttpConnctUtil httpConnctUtil;
	private String Device;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5pagr);
		url = getIntent().getStringExtra("URL");
		title = getIntent().getStringExtra("TITLE");
		postData = getIntent().getStringExtra("POST");
		postDatas = getIntent().getStringExtra("postDatas");
		
		httpConnctUtil = new HttpConnctUtil();
		
		// The share link joins the page address with the POST body and the extra query part, e.g.
		// postData "id=42" and postDatas "&fromDevice=share" give url?id=42&fromDevice=share.
		shareurl =  url+"?"+postData+postDatas;
		
		alwaysback = (Button) findViewById(R.id.alwaysback);
		alwayscancels = (ImageButton) findViewById(R.id.alwayscancels);
		titlename = (TextView) findViewById(R.id.titlename);
		titlename.setText(title);
		alwaysback.setOnClickListener(this);
		alwayscancels.setOnClickListener(this);

		wv_agreement = (WebView) findViewById(R.id.wv_agreement);
		wv_agreement.getSettings().setJavaScriptEnabled(true);
		// The page is fetched by POST, with postData's bytes in the platform default charset as
		// the request body.
		wv_agreement.postUrl(url, postData.getBytes());
		//默认显示的进度条
		wv_agreement.setWebChromeClient(new WebChromeClient());
		//显示自定义displaydialog
		progrssdialog();

		wv_agreement.setWebViewClient(new WebViewClient() {                    
            @Override                    
            public boolean shouldOverrideUrlLoading(WebView view, String url) {                            
                //以thirdpart开头的链接不加载，只关闭进度框
                if(url.startsWith("thirdpart")) {
                	dismissprogrssdialog();
                }  else {
                    view.loadUrl(url);
                }

				// Returning true keeps the WebView from handling the link itself, so the branch
				// above decides whether it loads.
				return true;
            }
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
			}
			
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
        });
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.alwaysback:
			finish();
			break;
		case R.id.alwayscancels:
			showShare("股市天气",  "", shareurl);
			// The Id extra is read as a String; Integer.valueOf below needs it to be a decimal
			// number, or it throws NumberFormatException.
			String jokesId = getIntent().getExtras().getString("Id"); 
			System.out.println("jokesId======:"+jokesId);
			RequestParams params = new RequestParams();
			params.put("type", "joke_share");
			params.put("jokesId", Integer.valueOf(jokesId));
			// The stats request goes through the inherited post with false as its third argument;
			// its reply arrives in onSuccess below.
			this.post(Constant.STATS, params,false);
			break;
		
		default:
			break;
		}
	}
	
	 // 一键分享
    public void showShare(String title,  String content,String link) {
      
         ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();

            // title标题，微信、朋友圈、微博和QQ空间使用
            oks.setTitle(title);
            // titleUrl是标题的网络链接，仅在人人网和QQ空间使用
            oks.setTitleUrl(link);
            // 分享内容
            oks.setText("股市直播");
            // imageUrl是分享图片的网络地址
            oks.setImageUrl("https://pic1.stockweather.example/upload/image/share.png");
            // url仅在微信（包括好友和朋友圈）中使用
            oks.setUrl(link);
            // comment是我对这条分享的评论，仅在人人网和QQ空间使用
            oks.setComment(content);
            // site是分享此内容的网站名称，仅在QQ空间使用
            oks.setSite("示例金融");
            // siteUrl是分享此内容的网站地址，仅在QQ空间使用
            oks.setSiteUrl(link);
            // 启动分享GUI
            oks.show(this);
    }
	
	/**
	 * 网络返回对象数据
	 */
	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		
		System.out.println("directdetail======:"+response.toString());
	}

}
