/*
 * Builds the submit Flowable from the params given at construction; the map passed to invoke is
 * not used.
 */
package com.midevex.mine

import io.reactivex.Flowable
import com.midevex.api.ApiService
import com.midevex.api.ApiClient
import com.midevex.base.BaseResponse

class ContactRequestFunction(private val params: HashMap<String, String>) : (HashMap<String, String>) -> Flowable<BaseResponse> {
    override fun invoke(map: HashMap<String, String>): Flowable<BaseResponse> {
        return ApiClient.getInstance().create(ApiService::class.java).submit(params)
    }

}
