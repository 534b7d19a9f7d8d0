/*
 * Region entry in ApiOTJData; counts and levels arrive as strings, and map_point as a string list.
 */
package com.beltabex.findalljob.net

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
