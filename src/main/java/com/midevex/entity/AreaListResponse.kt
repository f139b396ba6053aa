/*
 * The server's area reply: top-level areas, each nesting its own areas in list.
 */
package com.midevex.entity

import com.midevex.base.BaseResponse

class AreaListResponse : BaseResponse() {
    var list: List<Area> = ArrayList()
}
