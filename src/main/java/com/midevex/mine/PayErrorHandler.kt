/*
 * Ignores the error details and shows a payment-failed toast using the application instance.
 */
package com.midevex.mine

import com.cyvalia.qh.MyApplication
import com.midevex.util.ToastUtil

/**
 * 支付请求失败时提示用户
 */
val PayErrorHandler: (Throwable) -> Unit = { _ -> run {
    ToastUtil.showToast(MyApplication.getInstance(), "支付失败")
} }
