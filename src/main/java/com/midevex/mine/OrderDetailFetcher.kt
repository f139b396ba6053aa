/*
 * Wraps the order-detail API call in the function type that RequestHelper.request takes. invoke
 * returns ApiService's orderDetail Flowable, built from the params given to the constructor.
 */
package com.midevex.mine

import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.entity.MyOrderDetailResponse
import io.reactivex.Flowable
import java.util.HashMap

class OrderDetailFetcher(val params: HashMap<String, String>) : (HashMap<String, String>) -> Flowable<MyOrderDetailResponse> {
    override fun invoke(map: HashMap<String, String>): Flowable<MyOrderDetailResponse> {
        return fetchDetail(map)
    }

    private fun fetchDetail(map: HashMap<String, String>): Flowable<MyOrderDetailResponse> {
        return ApiClient.getInstance().create(ApiService::class.java)
                .orderDetail(params)
    }

}
