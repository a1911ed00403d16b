/*
 * Sends feedback text to the server: onClick posts the trimmed text as "content" to
 * /weather/Feedback through the inherited post, and the reply comes back through the onSuccess and
 * onFailure overrides. A reply code of 100 thanks the user and closes the screen. Any other code
 * toasts the server's message, and a failed request opens NoNetworkActivity over this screen.
 */
package com.example.ma_android_stockweather.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.ma_android_stockweather.R;
import com.loopj.android.http.RequestParams;

import org.json.JSONObject;

/**
 * 意见反馈界面
 * 
 */
public class FeedbackActivity extends ActivityTheme {
	// 反馈内容
	private EditText et_feedback;

	@Override
	public void initView() {
		super.initView();
		setContentView(R.layout.activity_feedback);

		TextView titlename = (TextView) findViewById(R.id.titlename);
		Button alwaysback = (Button) findViewById(R.id.alwaysback);
		ImageButton alwayscancels = (ImageButton) findViewById(R.id.alwayscancels);
		et_feedback = (EditText) findViewById(R.id.et_feedback);
		Button btn_send = (Button) findViewById(R.id.btn_send);

		titlename.setText("意见反馈");
		// alwayscancels gets no listener on this screen, so it is hidden.
		alwayscancels.setVisibility(View.GONE);
		alwaysback.setOnClickListener(this);
		btn_send.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.alwaysback:
			finish();
			break;
		case R.id.btn_send:
			// Trimmed first, so text of spaces only counts as empty: the toast shows and nothing
			// is posted.
			String content = et_feedback.getText().toString().trim();
			if (content.length() == 0) {
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
				break;
			}
			RequestParams params = new RequestParams();
			params.put("content", content);
			post("/weather/Feedback", params, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onSuccess(JSONObject response) {
		super.onSuccess(response);
		// optInt gives 0 when code is missing or not a number, so such a reply takes the else
		// branch, where optString gives an empty message when there is none.
		if (response.optInt("code") == 100) {
			Toast.makeText(this, "感谢您的反馈", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			Toast.makeText(this, response.optString("message"), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onFailure(String erro) {
		super.onFailure(erro);
		Intent intent = new Intent(this, NoNetworkActivity.class);
		intent.putExtra("title", "意见反馈");
		intent.putExtra("titlelift", 0);
		intent.putExtra("titleright", 0);
		startActivity(intent);
	}
}
