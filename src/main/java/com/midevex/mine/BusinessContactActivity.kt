/*
 * Shows a form for applying to place ads and submits it to the backend, with a title-bar action
 * that can dial a fixed service number. onCreate inflates the layout, and initView wires the back
 * button, the call action and the submit button, then creates the RxPermissions helper that
 * dialPhone needs. showCallDialog leads to dialPhone only when the confirm button is pressed.
 * submitApplication maps the spinner text to a code, checks the required fields in order, and
 * passes the parameter map to RequestHelper through ContactRequestFunction, closing the screen
 * when the response code is "0".
 */
package com.midevex.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.util.RequestHelper
import com.midevex.util.ToastUtil
import com.midevex.util.UserSession
import com.midevex.dialog.ConfirmDialog
import com.cyvalia.qh.R
import com.tbruyelle.rxpermissions2.RxPermissions

class BusinessContactActivity : BaseActivity() {
    /**
     * Set in initView during onCreate; if it were still null, the safe calls in dialPhone would
     * skip the request and no call would be placed.
     */
    private var rxPermissions: RxPermissions? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_business_contact)
        initView()

    }

    private fun initView() {
        findViewById<TextView>(R.id.top_title).text = "广告投放"
        findViewById<TextView>(R.id.top_right_tv).visibility = View.VISIBLE
        findViewById<TextView>(R.id.top_right_tv).text = "联系客服"
        findViewById<TextView>(R.id.top_right_tv).setTextColor(resources.getColor(R.color.tc_orange))
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.top_right_tv).setOnClickListener {
            showCallDialog()
        }
        findViewById<Button>(R.id.coop_submit_bt).setOnClickListener {
            submitApplication()
        }
        rxPermissions = RxPermissions(this)
    }

    //触发联系客服的逻辑
    private fun showCallDialog() {
        // The listener acts only when the clicked view is the dialog's confirm button; the same
        // number shown in the message is the one dialed.
        ConfirmDialog(this, "提示", "4000000000", "确定", "取消"
            , object : ConfirmDialog.ConfirmListener {
                override fun onConfirm(view: View?) {
                    when (view!!.id) {
                        R.id.dialog_reminder_sure_bt -> {
                            dialPhone("4000000000")
                        }
                    }
                }

            }).show()
    }


    //触发拔打电话
    private fun dialPhone(phone: String) {
        // Three permissions are requested, but the callback ignores the granted flag and checks
        // CALL_PHONE itself. The call therefore goes ahead whenever that one permission is held,
        // whatever the outcome for the location permissions.
        rxPermissions?.request(Manifest.permission.CALL_PHONE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)
            ?.subscribe{granted: Boolean? ->
                if (ActivityCompat.checkSelfPermission(this@BusinessContactActivity,
                        Manifest.permission.CALL_PHONE)
                    == PackageManager.PERMISSION_GRANTED) {
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:" + phone)
                    startActivity(intent)
                }
            }
    }

    //点击提交按钮触发的逻辑
    private fun submitApplication(){
        val coop_drop_down_list_sp: Spinner = findViewById<Spinner>(R.id.coop_drop_down_list_sp)
        //申请个体性质下拉列表
        val applyType: String = coop_drop_down_list_sp.getSelectedItem().toString().trim()
        //申请类型
        val coop_name: String = findViewById<EditText>(R.id.coop_name_et).text.toString().trim()
        //姓名
        val coop_phone: String = findViewById<EditText>(R.id.coop_phone_number_et).text.toString().trim()
        //电话
        val coop_address: String = findViewById<EditText>(R.id.coop_address_et).text.toString().trim()
        //地址
        val coop_intention: String = findViewById<EditText>(R.id.coop_intention_et).text.toString().trim()
        //意向
        var applyTypeStr: String = ""
        //申请类型
        when (applyType) {
            "企业" -> applyTypeStr = "0" //最后字符是要传给后台的
            "机构" -> applyTypeStr = "1"
            "个人" -> applyTypeStr = "2"
            "其他" -> applyTypeStr = "3"
        }
        when {
            // applyTypeStr stays empty when the spinner text matches none of the four types, and
            // that blocks submission. The checks run in order and only the first failing one shows
            // a toast: a filled name with an empty phone shows the phone prompt and sends nothing.
            // The intention field is never checked and may be sent empty.
            applyTypeStr.isEmpty() -> {
                ToastUtil.showToast(this, "请选择申请个体性质")
            }
            coop_name.isEmpty() -> {
                ToastUtil.showToast(this, "请输入姓名")
            }
            coop_phone.isEmpty() -> {
                ToastUtil.showToast(this, "请输入电话")
            }
            coop_address.isEmpty() -> {
                ToastUtil.showToast(this, "请输入地址")
            }
            else -> {
                val params = HashMap<String, String>()
                params["TXNCODE"] = "10510"
                params["type"] = "1"
                params["userId"] = UserSession.getInstance().userId
                params["applyType"] = applyTypeStr
                params["name"] = coop_name                                //申请人姓名
                params["address"] = coop_address                          //地址
                params["userPhone"] = coop_phone                //电话
                params["bz"] = coop_intention                                            //申请意向（备注）
                // A response with rescode "0" shows success and closes the screen, while any other
                // code only shows a failure toast.
                RequestHelper.request({ response: BaseResponse ->
                    if (response != null && response.rescode == "0") {
                        ToastUtil.showToast(this, "提交成功")
                        finish()
                    } else {
                        ToastUtil.showToast(this, "提交失败")
                    }

                }, IgnoreErrorAction, ContactRequestFunction(params))
            }
        }
    }
}
