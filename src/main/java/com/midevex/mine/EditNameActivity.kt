/*
 * Lets the user change their display name. doSubmit reads the text field when the button is
 * tapped, keeps the value in mUserName and sends it. After the server answers with rescode "0",
 * doResponse copies that value into UserSession, saves it through AppPrefs and closes the screen.
 */
package com.midevex.mine

import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.AppPrefs
import com.midevex.util.UserSession
import com.midevex.util.RequestHelper
import com.cyvalia.qh.R

class EditNameActivity : BaseActivity() {
    /**
     * Holds the name that was sent, so doResponse stores the same value the server accepted even
     * if the field is edited in the meantime.
     */
    private var mUserName = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activiity_editname)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_title).text = "个人信息"
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener { finish() }

        findViewById<Button>(R.id.confirm_bt).setOnClickListener { doSubmit() }
    }

    private fun doSubmit() {
        // The field text is used without trimming or an empty check, so a blank name is sent too.
        mUserName = findViewById<EditText>(R.id.nickname_et).text.toString()
        val params = HashMap<String, String>()
        params["TXNCODE"] = "10504"
        params["userId"] = UserSession.getInstance().userId
        params["userName"] = mUserName

        RequestHelper.request({ response -> doResponse(response) },
            { }, {
                ApiClient.getInstance().create(ApiService::class.java).updateUserInfo(params)
            })
    }

    private fun doResponse(response: BaseResponse?) {
        // A null response or any rescode other than "0" leaves the session name unchanged and
        // keeps the screen open.
        if (response != null && "0" == response.rescode) {
            showToast("修改成功")
            UserSession.getInstance().userName = mUserName
            AppPrefs.saveUserInfo(UserSession.getInstance())
            finish()
        } else {
            showToast("修改失败")
        }
    }
}
