/*
 * Lets the user choose a gender and save it to the server. The choice lives in mSex, which is
 * seeded from UserSession, changed by taps on the two option rows and sent by doSubmit. doResponse
 * writes it back to UserSession and AppPrefs only when the server reports success.
 */
package com.midevex.mine

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.AppPrefs
import com.midevex.util.UserSession
import com.midevex.util.RequestHelper
import com.cyvalia.qh.R

class EditGenderActivity : BaseActivity() {
    /**
     * Holds "1" for the male row, "2" for the female row, or empty until a choice is known.
     */
    private var mSex = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gender)
        initView()
    }

    private fun initView() {
        findViewById<TextView>(R.id.top_title).text = "性别修改"
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener { finish() }

        // All three views take the activity itself as listener, and onViewClick tells them apart
        // by comparing against these same views.
        findViewById<LinearLayout>(R.id.sex_male_layout).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.sex_female_layout).setOnClickListener(this)
        findViewById<Button>(R.id.sex_confirm_bt).setOnClickListener(this)

        mSex = UserSession.getInstance().sex
        // Only "1" and "2" mark a row. Any other stored value leaves both rows unmarked but still
        // sits in mSex.
        if ("1" == mSex) {
            findViewById<ImageView>(R.id.sex_male_iv).setImageResource(R.mipmap.selected_method)
        } else if ("2" == mSex) {
            findViewById<ImageView>(R.id.sex_female_iv).setImageResource(R.mipmap.selected_method)
        }
    }

    /**
     * Clears both markers so that, once the caller sets one, only that row shows as chosen.
     */
    fun clean() {
        findViewById<ImageView>(R.id.sex_male_iv).setImageResource(0)
        findViewById<ImageView>(R.id.sex_female_iv).setImageResource(0)
    }

    override fun onViewClick(v: View?) {
        super.onViewClick(v)
        if (v == findViewById<View>(R.id.sex_male_layout)) {
            clean()
            findViewById<ImageView>(R.id.sex_male_iv).setImageResource(R.mipmap.selected_method)
            mSex = "1"
        } else if (v == findViewById<View>(R.id.sex_female_layout)) {
            clean()
            findViewById<ImageView>(R.id.sex_female_iv).setImageResource(R.mipmap.selected_method)
            mSex = "2"
        } else if (v == findViewById<View>(R.id.sex_confirm_bt)) {
            doSubmit()
        }
    }

    private fun doSubmit() {
        // The request is blocked only when mSex is empty; any non-empty value is sent as it is.
        if (TextUtils.isEmpty(mSex)) {
            showToast("请选择性别")
            return
        }

        val params = HashMap<String, String>()
        // Uses the same code and update call as the name screen; only the sex field differs.
        params["TXNCODE"] = "10504"
        params["userId"] = UserSession.getInstance().userId
        params["sex"] = mSex

        // The first lambda receives the response, the second is left empty, and the third builds
        // the update call.
        RequestHelper.request({ response -> doResponse(response) },
            { }, {
                ApiClient.getInstance().create(ApiService::class.java).updateUserInfo(params)
            })
    }

    private fun doResponse(response: BaseResponse?) {
        // A null response or any rescode other than "0" counts as failure and leaves the session
        // and stored prefs unchanged.
        if (response != null && "0" == response.rescode) {
            showToast("修改成功")
            UserSession.getInstance().sex = mSex
            AppPrefs.saveUserInfo(UserSession.getInstance())
            finish()
        } else {
            showToast("修改失败")
        }
    }

}
