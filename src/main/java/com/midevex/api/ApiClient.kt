package com.midevex.api

import com.google.gson.Gson
import retrofit2.Converter
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.lang.reflect.Type

object ApiClient {
    private var retrofit: Retrofit? = null

    /** The base URL follows the "qh.server" setting, so it is read again on every call. */
    fun getInstance(): Retrofit {
        // Unset, the default host is used; "/qh/pages/ServerDispatch/" ends in "/" as Retrofit
        // requires of a base URL.
        val baseUrl = System.getProperty("qh.server", "http://203.0.113.10:5080") + "/qh/pages/ServerDispatch/"
        // Rebuilt only when the URL changed; the same URL reuses the built instance.
        if (retrofit?.baseUrl()?.toString() != baseUrl) {
            retrofit = Retrofit.Builder().baseUrl(baseUrl)
                    .addConverterFactory(ReqStrConverterFactory)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build()
        }
        return retrofit!!
    }

    /** A request map sent as the "reqStr" query parameter: the JSON of its entries except TXNCODE. */
    private object ReqStrConverterFactory : Converter.Factory() {
        private val gson = Gson()

        override fun stringConverter(type: Type, annotations: Array<Annotation>, retrofit: Retrofit): Converter<*, String>? {
            // Returning null leaves parameters that are not maps to the next converter.
            if (!Map::class.java.isAssignableFrom(getRawType(type))) return null
            // TXNCODE goes as its own query parameter: {a=1, TXNCODE=10100} becomes {"a":"1"}.
            return Converter<Map<String, String?>, String> { gson.toJson(it - "TXNCODE") }
        }
    }
}
