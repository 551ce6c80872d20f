package pay.config

/**
 * 微信小程序配置
 * @param miniAppName  小程序原始id
 * @param miniAppPath  小程序path
 */

data class WxMiniConfig (
    val miniAppName: String = "YOUR_WX_MINI_APP_ID",
    val miniAppPath: String ="pages/pay/v2"
){
    /**
     * toString reports the name WxMiniConstantV2, not this class's name.
     */
    override fun toString(): String {
        return "WxMiniConstantV2(miniAppName=$miniAppName, miniAppPath=$miniAppPath)"
    }
}
