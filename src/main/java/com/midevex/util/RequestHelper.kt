package com.midevex.util

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object RequestHelper {
    /**
     * Runs the request off the main thread and hands its reply, or its error, back on the main
     * thread. The request functions send the map they were built with, so they get an empty one.
     */
    fun <T> request(onSuccess: (T) -> Unit, onError: (Throwable) -> Unit, request: (HashMap<String, String>) -> Flowable<T>) {
        // Both callbacks run on the main thread, so they may touch views; an empty onError drops
        // the failure.
        request(HashMap())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ onSuccess(it) }, { onError(it) })
    }
}
