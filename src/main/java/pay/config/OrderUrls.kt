/*
 * Picks gateway endpoints for order query, merchant name lookup and order submission by channel
 * ID. An ID starting with "TEST-" selects the plain-HTTP test host on port 8005; any other ID,
 * including an empty one, selects the HTTPS host.
 */
package pay.config

import android.text.TextUtils

object OrderUrls {
    fun getOrderQueryUrl(channelID: String): String {
        // The empty check comes first, so an empty ID goes to the HTTPS host; e.g. "TEST-01" gives
        // the test query URL and "T-01" gives the other one.
        if (!TextUtils.isEmpty(channelID)
            && channelID.startsWith("TEST-")) {
            return "http://gateway-test.example:8005/openapi/channel/pay/order/query"
        }
        return "https://gateway.example/openapi/channel/pay/order/query"
    }

    fun getMerchantNameUrl(channelID: String): String {
        if (!TextUtils.isEmpty(channelID)
            && channelID.startsWith("TEST-")) {
            return "http://gateway-test.example:8005/openapi/channel/pay/queryMerchantName"
        }
        return "https://gateway.example/openapi/channel/pay/queryMerchantName"
    }

    /** Where an order is submitted; same "TEST-" rule as getOrderQueryUrl. */
    fun payUrl(channelID: String): String {
        if (!TextUtils.isEmpty(channelID)
            && channelID.startsWith("TEST-")) {
            return "http://gateway-test.example:8005/openapi/channel/pay/order/submit"
        }
        return "https://gateway.example/openapi/channel/pay/order/submit"
    }

    /** The second submit route of the gateway; same "TEST-" rule. */
    fun payUrlAlt(channelID: String): String {
        if (!TextUtils.isEmpty(channelID)
            && channelID.startsWith("TEST-")) {
            return "http://gateway-test.example:8005/openapi/channel/pay/order/submitAlt"
        }
        return "https://gateway.example/openapi/channel/pay/order/submitAlt"
    }
}
