/*
 * Holds the Alipay mini-program app id and launch URL, with defaults.
 */
package pay.config

data class AliMiniConfig(
    val appid: String = "YOUR_ALIPAY_APP_ID",
    val appurl: String ="alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&page=pages/pay/v2",
){
    override fun toString(): String {
        return "AliMiniConstantV2(appid=$appid, appurl=$appurl)"
    }
}
