package com.midevex.home

import com.midevex.api.ApiClient
import com.midevex.api.ApiService
import com.midevex.entity.AdverResponse
import io.reactivex.Flowable

/**
 * Holds the request map given at construction and sends it on each call.
 */
class AdverRequestFunction(private val request: HashMap<String, String>) : (HashMap<String, String>) -> Flowable<AdverResponse> {
    // The argument is not used; the captured request map is sent instead.
    override fun invoke(map: HashMap<String, String>): Flowable<AdverResponse> {
        // A new service instance is created on every invocation.
        return ApiClient.getInstance().create(ApiService::class.java).getAdver(request)
    }
}
