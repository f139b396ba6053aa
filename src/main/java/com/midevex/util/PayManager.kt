package com.midevex.util

import android.app.Activity
import com.alipay.PayResult
import com.alipay.sdk.app.PayTask
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PayManager {
    /**
     * The type passed with every result PayManager reports.
     */
    const val TYPE_ALIPAY = 2

    /** Pays the order string reqData with Alipay (PayTask blocks, so it runs off the main thread); "9000" means paid. */
    fun pay(reqData: String?, activity: Activity, listener: PayResultListener) {
        // A thrown error in PayTask is reported as false, the same as an unpaid result.
        Flowable.fromCallable { PayTask(activity).pay(reqData) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ listener.onPayResult("9000" == PayResult(it).resultStatus, TYPE_ALIPAY) },
                        { listener.onPayResult(false, TYPE_ALIPAY) })
    }
}
