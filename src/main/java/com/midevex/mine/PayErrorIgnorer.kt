package com.midevex.mine

/**
 * 不再处理的错误
 */
val PayErrorIgnorer: (Throwable) -> Unit = { _ -> run {
} }
