/*
 * Reads and writes string preferences. Booleans are stored as the text "true" or "false" through
 * the string methods.
 */
package com.midevex.util

import com.cyvalia.qh.MyApplication
import com.cyvalia.qh.utils.SharedPreferencesUtil

/** The program's preferences file (SharedPreferencesUtil); a missing key reads as "". */
object AppPrefs {
    fun getString(key: String): String = SharedPreferencesUtil.read(MyApplication.getInstance(), key)

    fun putString(key: String, value: String?) = SharedPreferencesUtil.write(MyApplication.getInstance(), key, value)

    /**
     * Only the exact text "true" reads as true. A missing key yields "", and so false.
     */
    fun getBoolean(key: String): Boolean = "true" == getString(key)

    fun putBoolean(key: String, value: Boolean) = putString(key, value.toString())

    /**
     * Stores five user fields under keys named after them, passing each value on unchanged, nulls
     * included.
     */
    fun saveUserInfo(user: UserSession.User) {
        putString("userId", user.userId)
        putString("userName", user.userName)
        putString("sex", user.sex)
        putString("province", user.province)
        putString("city", user.city)
    }
}
