package com.midevex.home

import io.reactivex.functions.Consumer

// Swallows errors of the advert countdown.
internal object IgnoreErrorConsumer : Consumer<Throwable> {

    /**
     * The body is empty, so a countdown error shows nothing and nothing is rethrown.
     */
    @Throws(Exception::class)
    override fun accept(throwable: Throwable) {
    }
}
