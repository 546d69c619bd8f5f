/*
 * Lets the user type feedback and posts it to the server as an "ideas" JSON field. On success it
 * shows a toast and closes; on failure it shows the server's message.
 */
package com.zalvevia.nfc.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.RequestParams;
import com.zalvevia.nfc.Consts;
import com.zalvevia.nfc.R;
import com.zalvevia.nfc.base.BaseActivity;
import com.zalvevia.nfc.http.API;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedBackActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CODE_COMMIT = 0;

	private EditText mFeedBackContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_feedback);

		mFeedBackContent = (EditText) findViewById(R.id.et_feedback_content);

		findViewById(R.id.btn_feedback_commit).setOnClickListener(this);
		findViewById(R.id.feedback_back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.feedback_back:
			finish();
			break;

		case R.id.btn_feedback_commit:
			// The text is trimmed first, so input made only of spaces counts as empty and no
			// request is sent.
			String content = mFeedBackContent.getText().toString().trim();
			if (TextUtils.isEmpty(content)) {
				toast("请先输入反馈内容再提交");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject();
				// The content is wrapped in JSON and sent as a single form parameter under
				// Consts.PARAMS.
				jsonObject.put("ideas", content);
				RequestParams params = new RequestParams();
				params.put(Consts.PARAMS, jsonObject.toString());
				postToServer(API.COMMIT_FEEDBACK_URL, params,
						REQUEST_CODE_COMMIT, null);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void handleServerData(JSONObject jsonObject, int requestCode) {
		if (requestCode == REQUEST_CODE_COMMIT) {
			try {
				// On "00" the screen closes; the activity stays open on any other code so the text
				// can be resent.
				if (jsonObject.getString("status_code").equals("00")) {
					toast("成功");
					finish();
				} else {
					toast(jsonObject.getString("message"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
