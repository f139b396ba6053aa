package com.midevex.home

/**
 * A failed advert request leaves the stored advert values as they were.
 */
object IgnoreErrorFunction : (Throwable) -> Unit {
    // Request errors are ignored.
    override fun invoke(throwable: Throwable) {
    }
}
