/*
 * Wraps the payment API call in the function type that RequestHelper.request takes. invoke returns
 * ApiService's payOrder Flowable, built from the params given to the constructor.
 */
package com.midevex.mine

import com.midevex.base.BaseResponse
import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import io.reactivex.Flowable
import java.util.HashMap

class PayRequester(val params: HashMap<String, String>) : (HashMap<String, String>) -> Flowable<BaseResponse> {
    override fun invoke(map: HashMap<String, String>): Flowable<BaseResponse> {
        return requestPay(map)
    }

    private fun requestPay(map: HashMap<String, String>): Flowable<BaseResponse> {
        return ApiClient.getInstance().create(ApiService::class.java)
                .payOrder(params)
    }

}
