/*
 * One entry of ApiOTJData's region list; every field is mutable, map_point is a List of Strings
 * and the rest are Strings.
 */
package com.beltabex.findalljob.dto

data class ApiOTJDataItem(
    var area_nm: String,
    var map_point: List<String>,
    var cnt: String,
    var jobcode: String,
    var pin_name: String,
    var rtnlevel: String,
    var group_count: String,
    var coordinate: String
)
