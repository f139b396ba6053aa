/*
 * Exposes one shared User whose properties read and write UserConstants directly. Every caller
 * therefore sees the same values, and resetting those statics resets the session.
 */
package com.midevex.util

import com.cyvalia.qh.UserConstants
import com.cyvalia.qh.utils.CommonData

/** The program's signed-in user (UserConstants), who also holds the last location fix. */
object UserSession {
    private val user = User()

    fun getInstance(): User = user

    fun getCoorType(): String = CommonData.COOR_TYPE

    class User {
        var userId: String by UserConstants::userId
        var userName: String by UserConstants::userName
        var sex: String by UserConstants::sex
        /**
         * Province and city are read-only properties; changes go through setProvince and setCity
         * instead.
         */
        val province: String get() = UserConstants.province
        val city: String get() = UserConstants.city
        var longtitude: String by UserConstants::longtitude
        var latitude: String by UserConstants::latitude
        /**
         * The only field kept in this object itself rather than in UserConstants.
         */
        var currentPosition: String? = null

        fun setProvince(province: String) {
            UserConstants.province = province
        }

        fun setCity(city: String) {
            UserConstants.city = city
        }
    }
}
