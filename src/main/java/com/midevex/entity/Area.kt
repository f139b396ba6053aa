package com.midevex.entity

import java.io.Serializable

/** A province (its cities in list) or a city of the 10200 area list. */
class Area : Serializable {
    var name: String = ""
    var value: String = ""
    var parentcode: String = ""
    /**
     * Empty for a city; only a province holds its cities here.
     */
    var list: List<Area> = ArrayList()
}
