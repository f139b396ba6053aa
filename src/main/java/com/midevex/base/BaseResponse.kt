package com.midevex.base

/** Every reply carries rescode ("0" = success) and resdes, the server's message. */
open class BaseResponse {
    /**
     * Compared with "0" as text; it stays "" until the reply sets it, so a reply without a code
     * never reads as success.
     */
    var rescode: String = ""
    var resdes: String? = null
}
