package com.midevex.util

/**
 * PayManager calls this on the main thread, once for each pay call.
 */
interface PayResultListener {
    /** result true when paid; type is the payment channel (2 = Alipay). */
    fun onPayResult(result: Boolean, type: Int)
}
