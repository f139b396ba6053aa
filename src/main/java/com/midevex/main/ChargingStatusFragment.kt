/*
 * Shows the user's current charge. The view is inflated showing the pile from the arguments. A
 * 10304 reply then fills in the station, pile, spec and a status text, or only the server's
 * message when rescode is not "0". The start button gets its listener only after a successful
 * reply. It sends 10303 for that pile and opens program tab "5" on rescode "0"; otherwise it
 * toasts resdes. A failed request leaves the screen as inflated.
 */
package com.midevex.main

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.base.BaseActivity
import com.midevex.entity.CharingResult
import com.midevex.entity.ChargingStatusResponse
import com.midevex.util.RequestHelper
import com.midevex.util.UserSession
import com.cyvalia.qh.R

/** The user's charging status (10304): station, pile and status, for the pile given as "pkStake". */
class ChargingStatusFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_wait_charge, container, false)
        view.findViewById<TextView>(R.id.top_title).text = "正在充电"
        // Shown only until a successful reply replaces it with stakeNo.
        view.findViewById<TextView>(R.id.pile_no_tv).text = arguments?.getString("pkStake")
        val params = hashMapOf("TXNCODE" to "10304", "userId" to UserSession.getInstance().userId)
        // The request is sent on each view creation, so coming back to the fragment refreshes the
        // status.
        RequestHelper.request({ showStatus(view, it) }, {}) {
            ApiClient.getInstance().create(ApiService::class.java).getChargingStatus(params)
        }
        return view
    }

    private fun showStatus(view: View, response: ChargingStatusResponse) {
        // On any other rescode, the station and spec stay empty and the start button keeps no
        // listener.
        if ("0" != response.rescode) {
            view.findViewById<TextView>(R.id.status_tv).text = response.resdes
            return
        }
        view.findViewById<TextView>(R.id.station_name_tv).text = response.stationName
        view.findViewById<TextView>(R.id.pile_no_tv).text = response.stakeNo
        view.findViewById<TextView>(R.id.spec_tv).text = response.spec
        // The texts WaitChargeFragment, ChargingFragment and ChargingExceptionFragment show for the same codes.
        view.findViewById<TextView>(R.id.status_tv).text = when (response.status) {
            "1" -> "正在充电"
            "2" -> "待插枪"
            "3" -> "准备就绪"
            "4" -> getString(R.string.charge_exception)
            else -> ""
        }
        // The listener is set here so the button does nothing before the status is known. Each
        // reply replaces it with one bound to that reply's pile.
        view.findViewById<View>(R.id.start_charge_btn).setOnClickListener { startCharge(response) }
    }

    /** Starts the charge on the pile as the program's WaitChargeFragment does (10303, oprType "0"); then its charging tab. */
    private fun startCharge(pile: ChargingStatusResponse) {
        val params = hashMapOf("TXNCODE" to "10303", "userId" to UserSession.getInstance().userId, "stakeNo" to pile.stakeNo,
                "pkStation" to pile.pkStation, "pkStake" to pile.pkStake, "oprType" to "0")
        // The activity is cast to BaseActivity, so the fragment must be hosted by one.
        RequestHelper.request({ result: CharingResult ->
            if ("0" == result.rescode) (activity as BaseActivity).openProgramTab("5")
            else (activity as BaseActivity).showToast(result.resdes)
        }, {}) {
            ApiClient.getInstance().create(ApiService::class.java).chargeCheck(params)
        }
    }
}
