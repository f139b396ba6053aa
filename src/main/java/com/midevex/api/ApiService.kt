/*
 * Declares the server calls. All of them POST to the same doExecute.do path and differ only in the
 * TXNCODE query parameter and in the response type that Gson parses into the Flowable. The
 * caller's map is sent as the reqStr query parameter, turned into JSON by ApiClient's converter,
 * which drops any "TXNCODE" entry. The code that reaches the server is therefore always the
 * txnCode argument, whose default is that method's code. No request body is sent.
 */
package com.midevex.api

import com.midevex.base.BaseResponse
import com.midevex.entity.AdverResponse
import com.midevex.entity.AreaListResponse
import com.midevex.entity.BanlanceResponse
import com.midevex.entity.CharingResult
import com.midevex.entity.ChargingStationDetail
import com.midevex.entity.ChargingStations
import com.midevex.entity.ChargingStatusResponse
import com.midevex.entity.MessageListResponse
import com.midevex.entity.MyOrderDetailResponse
import com.midevex.entity.OrderInfoResponse
import com.midevex.entity.OrderResponse
import com.midevex.entity.VersinUpdate
import io.reactivex.Flowable
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * One method per TXNCODE. Each takes the request map as the code builds it; the map goes out as
 * reqStr (see ApiClient) and the method's own code as TXNCODE.
 */
interface ApiService {
    /**
     * Example: checkVersion(mapOf("a" to "1")) sends reqStr={"a":"1"} and TXNCODE=10100 as
     * URL-encoded query parameters. The txnCode default works only for Kotlin callers; Java code
     * must pass the code itself.
     */
    @POST("doExecute.do")
    fun checkVersion(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10100"): Flowable<VersinUpdate>

    @POST("doExecute.do")
    fun getAdver(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10101"): Flowable<AdverResponse>

    /**
     * 10200 is the code the province and city beans are tagged with.
     */
    @POST("doExecute.do")
    fun getAreaList(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10200"): Flowable<AreaListResponse>

    /**
     * 10201 is the code ChargingStationBean's own comment names for the station list.
     */
    @POST("doExecute.do")
    fun getChargingStations(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10201"): Flowable<ChargingStations>

    @POST("doExecute.do")
    fun getStationDetail(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10202"): Flowable<ChargingStationDetail>

    @POST("doExecute.do")
    fun orderDetail(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10302"): Flowable<MyOrderDetailResponse>

    /**
     * 10303 and 10304 are the codes that SweepActivity matches in mRequestID for its lock and
     * status replies.
     */
    @POST("doExecute.do")
    fun chargeCheck(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10303"): Flowable<CharingResult>

    @POST("doExecute.do")
    fun getChargingStatus(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10304"): Flowable<ChargingStatusResponse>

    @POST("doExecute.do")
    fun createOrder(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10320"): Flowable<OrderResponse>

    @POST("doExecute.do")
    fun orderInfo(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10321"): Flowable<OrderInfoResponse>

    /**
     * The calls typed as BaseResponse parse only that base type, so any extra fields in the reply
     * are not mapped here.
     */
    @POST("doExecute.do")
    fun payOrder(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10323"): Flowable<BaseResponse>

    @POST("doExecute.do")
    fun updateUserInfo(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10504"): Flowable<BaseResponse>

    @POST("doExecute.do")
    fun collectStation(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10508"): Flowable<BaseResponse>

    @POST("doExecute.do")
    fun submit(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10510"): Flowable<BaseResponse>

    @POST("doExecute.do")
    fun submitFeedback(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10511"): Flowable<BaseResponse>

    /**
     * 10512 is the code PushMessageBean's comment names for pushed messages.
     */
    @POST("doExecute.do")
    fun queryMessages(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10512"): Flowable<MessageListResponse>

    @POST("doExecute.do")
    fun queryBalance(@Query("reqStr") params: Map<String, String?>, @Query("TXNCODE") txnCode: String = "10516"): Flowable<BanlanceResponse>
}
