/*
 * Shows charging status by forwarding the launching intent's pkStake extra, after logging it, to a
 * ChargingStatusFragment as its arguments.
 */
package com.midevex.main

import android.os.Bundle
import com.orhanobut.logger.Logger
import com.midevex.base.BaseActivity
import com.cyvalia.qh.R

class ChangingStatusActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_charging_status)

        // A missing extra yields null, which is logged and forwarded as is.
        val pkStake = intent.getStringExtra("pkStake")
        Logger.d("ChangingStatusActivity pkStake = $pkStake")

        val bundle = Bundle()
        bundle.putString("pkStake", pkStake)

        val fragment = ChargingStatusFragment()
        fragment.arguments = bundle
        replaceFragment(fragment, true)
    }

}
