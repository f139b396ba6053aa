/*
 * Shows the help screen. It sets the shared title bar's text and back arrow, hides the right-hand
 * button, and registers the activity as the back button's click listener; onViewClick then closes
 * the screen when that button is the clicked view.
 */
package com.midevex.main

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cyvalia.qh.R.id.top_left_btn
import com.cyvalia.qh.R.id.top_right_btn
import com.cyvalia.qh.R.id.top_title
import com.midevex.base.BaseActivity
import com.cyvalia.qh.R

class HelpActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_help)

        initView()
    }

    private fun initView() {
        findViewById<TextView>(top_title).text = "使用帮助"
        findViewById<ImageView>(top_left_btn).setImageResource(R.mipmap.arrow_left_white)
        findViewById<ImageView>(top_right_btn).visibility = View.GONE

        findViewById<ImageView>(top_left_btn).setOnClickListener(this)
    }

    override fun onViewClick(v: View?) {
        when (v) {
            // Each click calls findViewById again and compares views by identity. Any other view
            // falls to the empty else branch and is ignored.
            findViewById<ImageView>(top_left_btn) -> {
                finish()
            }

            else -> {}
        }
    }
}
