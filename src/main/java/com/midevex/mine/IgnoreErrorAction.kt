/*
 * Throwable handler whose body is empty, so it ignores its argument.
 */
package com.midevex.mine

object IgnoreErrorAction : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        //请求失败时不做处理
    }
}
