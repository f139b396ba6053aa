/*
 * Business cooperation form: the user picks an applicant type from a spinner and fills in name,
 * phone, address and intention. submitInfoClick maps the spinner label to a code from "0" to "3"
 * and sends everything through NetUtils.doCooperation with this activity as the callback. A
 * "10510" reply with rescode "0" shows a success toast and closes the screen; any other rescode
 * shows a failure toast and keeps the form open. A separate button dials a number through
 * PhoneSystemTool.
 */
package com.cyvalia.qh.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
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

public class CooperationActivity extends BaseActivity{

    @ViewInject(R.id.coop_drop_down_list_sp)
    private Spinner m_dropDownListSP;

    @ViewInject(R.id.coop_name_et)
    private EditText m_nameET;

    @ViewInject(R.id.coop_phone_number_et)
    private EditText m_phoneNumberET;

    @ViewInject(R.id.coop_address_et)
    private EditText m_addressET;

    @ViewInject(R.id.coop_intention_et)
    private EditText m_intentionET;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cooperation);
        ViewUtils.inject(this);

        setTopView("商务合作", R.drawable.arrow_left_icon, null);
    }

    @OnClick(R.id.top_left_iv)
    public void leftBtnclick(View view) {
        onBackPressed();
    }

    @OnClick(R.id.coop_submit)
    public void submitInfoClick(View v) {
        String userIdString = UserConstants.getUserId();
        // The spinner must have a selected item, since toString is called on it directly.
        String applyTypeString = m_dropDownListSP.getSelectedItem().toString().trim();
        String nameString = m_nameET.getText().toString().trim();
        String phoneString = m_phoneNumberET.getText().toString().trim();
        String addrString = m_addressET.getText().toString().trim();
        String explainString = m_intentionET.getText().toString().trim();
        String typeStr = "";

        // Label to code: 企业 (enterprise) gives "0", 机构 (organisation) "1", 个人 (individual) "2", 其他
        // (other) "3"; any other label, such as a prompt entry, leaves typeStr empty.
        if ("企业".equals(applyTypeString)) {
            typeStr = "0";
        } else if ("机构".equals(applyTypeString)) {
            typeStr = "1";
        } else if ("个人".equals(applyTypeString)) {
            typeStr = "2";
        } else if ("其他".equals(applyTypeString)) {
            typeStr = "3";
        }

        // An empty typeStr means no label matched, so nothing is sent; the text fields are not
        // checked and empty ones go out as empty strings.
        if ("".equals(typeStr)) {
            Toast.makeText(getApplicationContext(), "请选择申请个体性质", Toast.LENGTH_SHORT).show();
        } else {
            // Arguments go in the order name, address, phone, explanation, so address comes before
            // phone, unlike the order of the form fields.
            NetUtils.doCooperation("1", userIdString, typeStr, nameString, addrString, phoneString, explainString, this);
        }
    }

    @OnClick(2131099697)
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
        // Only the reply tagged "10510" is parsed.
        if ("10510".equals(mRequestID)) {
            showByResult(responseInfo.result);
        }
    }

    private void showByResult(String json) {
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObj = new JSONObject(json);
                String rescode = jsonObj.getString("rescode");
                // A reply without rescode throws and is caught, showing no toast; an empty body is
                // skipped the same way.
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
