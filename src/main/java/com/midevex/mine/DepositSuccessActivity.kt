package com.midevex.mine

import android.os.Bundle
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
        findViewById<TextView>(R.id.top_title).text = "充值成功"
        findViewById<ImageView>(R.id.top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(R.id.top_left_btn).setOnClickListener {
            // Back goes to the program's user centre rather than just finishing, so the user lands on the
            // account screen instead of whatever screen started the deposit.
            openProgramTab("3")
            finish()
        }

        findViewById<Button>(R.id.mBtnToMain).setOnClickListener {
            openActivity(MainActivity::class.java)
            finish()
        }

        // Reads the "money" extra set by the caller; if it is absent the label shows "null元".
        var money = intent.getStringExtra("money")
        findViewById<TextView>(R.id.mTvDeposit).text = "$money" + "元"
    }
}
