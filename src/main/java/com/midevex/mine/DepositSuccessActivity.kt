package com.midevex.mine

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.midevex.base.BaseActivity
import com.midevex.home.MainActivity
import com.cyvalia.qh.R

class DepositSuccessActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_deposit_succes)
        initView()
    }

    private fun initView() {
        (findViewById<View>(R.id.top_title) as TextView).text = "充值成功"
        (findViewById<View>(R.id.top_left_btn) as ImageView).setImageResource(R.mipmap.arrow_left_white)
        (findViewById<View>(R.id.top_left_btn) as ImageView).setOnClickListener {
            // Back goes to the program's user centre rather than just finishing, so the user lands on the
            // account screen instead of whatever screen started the deposit.
            openProgramTab("3")
            finish()
        }

        (findViewById<View>(R.id.mBtnToMain) as Button).setOnClickListener {
            openActivity(MainActivity::class.java)
            finish()
        }

        // Reads the "money" extra set by the caller; if it is absent the label shows "null元".
        var money = intent.getStringExtra("money")
        (findViewById<View>(R.id.mTvDeposit) as TextView).text = "$money" + "元"
    }
}
