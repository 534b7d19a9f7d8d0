package com.beltabex.findalljob.net

/**
 * Every field is a non-null String, so a missing value must be handled as an empty string rather
 * than null. Both recuriteenddt and end_dt are marked as the closing date.
 */
data class ApiOTJGroupDataItem(
    var lineadno        : String,  // -- 시퀀스
    var com_name        : String,  // -- 회사명
    var title           : String,  // -- 제목
    var addr            : String,  // -- 주소
    var paykind         : String,  // -- 급여명
    var payamount       : String,  // -- 급여
    var recuriteinfo1   : String,  // -- 근무일시
    var recuriteinfo2   : String,  // -- 근무일시2
    var campainf        : String,  // -- 컨텐츠
    var eximage         : String,  // -- 이미지
    var recuriteenddt   : String,  // -- 마감일
    var coordinate      : String,  // -- 좌표
    var order_dt        : String,  // -- 등록일
    var end_dt          : String)  // -- 마감일
