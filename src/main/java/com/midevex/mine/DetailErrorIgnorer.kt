package com.midevex.mine

/**
 * 不再处理的错误
 */
val DetailErrorIgnorer: (Throwable) -> Unit = { _ -> run {
} }
