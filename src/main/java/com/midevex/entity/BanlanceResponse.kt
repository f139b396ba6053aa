/*
 * The balance arrives as text alongside rescode and resdes.
 */
package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10516: the user's balance. */
class BanlanceResponse : BaseResponse() {
    var availableBalance: String? = null
}
