/*
 * Feedback form that sends the user's opinion and contact details through NetUtils.doFeedback,
 * with this activity as the callback. A "10511" reply with rescode "0" shows a success toast and
 * closes the screen; any other rescode shows a failure toast and leaves the form open. A second
 * button dials a number through PhoneSystemTool.
 */
package com.cyvalia.qh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyvalia.qh.R;
import com.cyvalia.qh.UserConstants;
import com.cyvalia.qh.utils.NetUtils;
import com.cyvalia.qh.utils.PhoneSystemTool;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity{

    @ViewInject(R.id.feed_opinion_et)
    private EditText m_opinionET;

    @ViewInject(R.id.feed_contact_method_et)
    private EditText m_contactMethodET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_back);
        ViewUtils.inject(this);

        setTopView("意见反馈", R.drawable.arrow_left_icon, null);
    }

    @OnClick(R.id.top_left_iv)
    public void leftBtnclick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.feed_opinion_submit)
    public void submitOpinionClick(View view) {
        String userIdString = UserConstants.getUserId();
        // The opinion is sent untrimmed while the contact is trimmed; neither is checked for
        // emptiness, so an empty form is submitted too.
        String opinionEtString = m_opinionET.getText().toString();
        String contactEtString = m_contactMethodET.getText().toString().trim();
        NetUtils.doFeedback(userIdString, opinionEtString, contactEtString, this);
    }
    
    @OnClick(R.id.feed_tel_bt)
    public void dialPhoneClick(View v) {
    	PhoneSystemTool.dialNumber(this);
    }

    @Override
    public void onRequestFailure(HttpException httpException, String exceptionMsg) {
        super.onRequestFailure(httpException, exceptionMsg);
    }

    @Override
    public void onRequestSuccess(ResponseInfo<String> responseInfo) {
        super.onRequestSuccess(responseInfo);
        // Only the reply tagged "10511" is parsed.
        if ("10511".equals(mRequestID)) {
            showByResult(responseInfo.result);
        }
    }

    private void showByResult(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String rescode = jsonObj.getString("rescode");
                // An empty body, or JSON without rescode, ends with no toast at all; a failure
                // toast keeps the entered text for another try.
                if ("0".equals(rescode)) {
                    Toast.makeText(this, "提交成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(this, "提交失败", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
