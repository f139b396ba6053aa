package com.midevex.entity

import com.midevex.base.BaseResponse

/** 10512: one page of push messages. */
class MessageListResponse : BaseResponse() {
    /**
     * Text; empty until the reply sets it.
     */
    var totalPage: String = ""
    var list: List<PushMessageBean> = ArrayList()
}
