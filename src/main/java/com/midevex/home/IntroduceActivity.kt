/*
 * Shows a splash screen for three seconds while advert data is fetched in the background and saved
 * to AppPrefs. When the delay ends, a stored non-empty URL sends the user to AdverActivity with
 * the URL and time as extras. Otherwise the user goes straight to MainActivity, and the splash
 * finishes either way.
 */
package com.midevex.home

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.Window
import android.view.WindowManager
import com.midevex.base.BaseActivity
import com.midevex.util.AppPrefs
import com.midevex.util.RequestHelper
import com.midevex.entity.AdverResponse
import com.cyvalia.qh.R

class IntroduceActivity : BaseActivity() {
    private val handler = Handler()

    override fun onCreate(savedInstanceState: Bundle?) {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_introduce)
        // The stored values are read only when the delay fires, so a response saved before then is
        // already used on this launch, while a later one only affects later reads.
        handler.postDelayed({
            val url = AppPrefs.getString("adv_url")
            val time = AppPrefs.getString("adv_time")
            if (!TextUtils.isEmpty(url)) {
                val intent = Intent(this@IntroduceActivity, AdverActivity::class.java)
                intent.putExtra("url", url)
                intent.putExtra("time", time)
                startActivity(intent)
            } else {
                openActivity(MainActivity::class.java)
            }
            finish()
        }, 3000)
        requestAdver()
    }

    override fun onDestroy() {
        // A splash left before the delay runs out opens nothing.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    private fun requestAdver() {
        val request = HashMap<String, String>()
        request["TXNCODE"] = "10101"
        // Failures are dropped by IgnoreErrorFunction, so the previously stored values stay in
        // place.
        RequestHelper.request({ this.saveAdverResponse(it) }, IgnoreErrorFunction, AdverRequestFunction(request))
    }

    private fun saveAdverResponse(response: AdverResponse) {
        AppPrefs.putString("adv_url", response.url)
        AppPrefs.putString("adv_time", response.time)
    }

}
