/*
 * Fixed base addresses for each host. OTJ_DOMAIN matches ApiService.API's starting value.
 */
package com.beltabex.findalljob.net

object Domain {
    const val API_DOMAIN = "http://mapi.board.example"

    const val OTJ_DOMAIN = "http://app.portal.example"

    const val WEB_DOMAIN = "http://m.portal.example"

    const val WEB_MEMBER_DOMAIN = "http://member.portal.example"
}
