package com.beltabex.findalljob.dto

/**
 * Every field is non-null, so a record missing any of these keys cannot be built without a
 * placeholder value.
 */
data class ApiOTJGroupDataItem(
    var lineadno: String,
    var com_name: String,
    var title: String,//제목
    var addr: String,//주소
    var paykind: String,//지급조건
    var payamount: String,
    var recuriteinfo1: String,//모집조건1
    var recuriteinfo2: String,//모집조건2
    var campainf: String,//캠페인
    var eximage: String,//회사로고
    var recuriteenddt: String,
    var coordinate: String,//주소 gps
    var order_dt: String,
    var end_dt: String//마감시간
)
