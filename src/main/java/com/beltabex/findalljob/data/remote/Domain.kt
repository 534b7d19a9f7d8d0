package com.beltabex.findalljob.data.remote

/**
 * 서비스 구분
 */
object Domain {
    // 회원 도메인
    const val WEB_MEMBER_DOMAIN = "https://account.sample-portal.example"

    // 공통 API 도메인
    const val API_DOMAIN = "https://api.sample-portal.example"

    // 기타직종 도메인
    const val OTJ_DOMAIN = "https://otj.sample-portal.example"

    /**
     * Same host that FileUploadHttp hard-codes as the base of its upload URLs.
     */
    const val WEB_DOMAIN = "https://web.sample-portal.example"
}
