/*
 * Shows an application form for a free install, validates it, and submits it with the user's id
 * through RequestHelper, closing only on rescode "0". The title bar's right text opens a
 * confirmation dialog with a support number; confirming asks for permissions through RxPermissions
 * and dials that number only if CALL_PHONE is granted. rxPermissions is created in initView, which
 * onCreate calls after setting the layout, so dialing depends on that order.
 */
package com.midevex.mine

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.ActivityCompat
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.base.BaseResponse
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.util.RequestHelper
import com.midevex.util.ToastUtil
import com.midevex.util.UserSession
import com.midevex.dialog.ConfirmDialog
import com.tbruyelle.rxpermissions2.RxPermissions
import com.cyvalia.qh.R

class FreeInstallActivity : BaseActivity() {
    /**
     * Null until initView runs; while it is null, dialPhone does nothing.
     */
    private var rxPermissions: RxPermissions? = null
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.view_free_install)
        initView()
    }
    private fun initView() {
        //顶部栏内容
        val titleView = findViewById<TextView>(R.id.top_title)
        titleView.text = "免费安装"
        //添加右上角按钮
        val rightButton = findViewById<TextView>(R.id.top_right_tv)
        rightButton.visibility = View.VISIBLE
        rightButton.text = "联系客服"
        findViewById<TextView>(R.id.top_right_tv).setTextColor(resources.getColor(R.color.tc_orange))

        //左侧返回按钮
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        //返回
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener { finish() }
        //联系客服
        findViewById<TextView>(R.id.top_right_tv).setOnClickListener { showCallDialog() }
        //提交申请
        findViewById<Button>(R.id.free_submit_bt).setOnClickListener { submitApplication() }
        rxPermissions = RxPermissions(this)
    }

    private fun showCallDialog() {
        // The same literal is shown in the dialog and passed to dialPhone, so changing the number
        // means changing both places.
        val confirmDialog = ConfirmDialog(this,"提示","4000000000","确定","取消",object : ConfirmDialog.ConfirmListener{
            override fun onConfirm(v: View?) {
                // onConfirm receives the clicked view, and only the confirm button leads to a
                // call.
                if (v!!.id == R.id.dialog_reminder_sure_bt) {
                    dialPhone("4000000000")
                }
            }
        })
        confirmDialog.show()
    }



    //请求权限后拨打电话
    private fun dialPhone(phone:String){
        rxPermissions?.run {
            // Three permissions are requested but the emitted result is ignored; the lambda checks
            // CALL_PHONE itself, so a denied call permission ends without calling even if the
            // other two were granted.
            request(Manifest.permission.CALL_PHONE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_LOCATION_EXTRA_COMMANDS)?.subscribe {
                if (ActivityCompat.checkSelfPermission(this@FreeInstallActivity, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    // ACTION_CALL places the call directly instead of opening the dialer, which is
                    // why CALL_PHONE has to be granted first.
                    val intent = Intent(Intent.ACTION_CALL)
                    intent.data = Uri.parse("tel:$phone")
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * 提交申请
     */
    private fun submitApplication() {
        //个人性质
        val personnelType = findViewById<Spinner>(R.id.free_drop_down_list_sp).selectedItem.toString().trim()
        //姓名 电话 地址
        val name = findViewById<EditText>(R.id.free_name_et).text.toString().trim()
        val phone = findViewById<EditText>(R.id.free_phone_number_et).text.toString().trim()
        val address = findViewById<EditText>(R.id.free_address_et).text.toString().trim()
        //意向
        val intention = findViewById<EditText>(R.id.free_intention_et).text.toString().trim()
        var type = ""
        // Maps the spinner label to a code, e.g. "机构" gives "1"; any other label leaves type
        // empty, and the first check below stops the submission.
        when (personnelType) {
            "企业" ->type = "0"
            "机构" ->type = "1"
            "个人" ->type = "2"
            "其他" ->type = "3"
        }
        // Checks run in the order type, name, phone, address, and only the first failure is shown;
        // intention may stay empty.
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast(this,"请选择申请个体性质")
            return
        }else if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast(this,"请输入姓名")
            return
        } else if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToast(this,"请输入电话")
            return
        } else if (TextUtils.isEmpty(address)) {
            ToastUtil.showToast(this,"请输入地址")
            return
        }
        val param = HashMap<String, String>()
        param["TXNCODE"] = "10510"
        // type is always "0" here, while the chosen category travels in applyType.
        param["type"] = "0"
        param["userId"] = UserSession.getInstance().userId
        param["applyType"] = type
        param["name"] = name
        param["address"] = address
        param["userPhone"] = phone
        param["bz"] = intention
        RequestHelper.request({ showResult(it) }, {}, { ApiClient.getInstance().create(ApiService::class.java).submit(param) })
    }

    private fun showResult(response: BaseResponse?) {
        // A null response or any rescode other than "0" shows the failure toast and keeps the form
        // filled in for another try.
        if (response != null && "0" == response.rescode) {
            ToastUtil.showToast(this,"提交成功")
            finish()
        } else {
            ToastUtil.showToast(this,"提交失败")
        }
    }

}
