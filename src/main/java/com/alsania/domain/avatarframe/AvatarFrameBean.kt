package com.alsania.domain.avatarframe

/**
 * 头像框数据对象
 **/
data class AvatarFrameBean(
    /** 道具 id*/
    val adminPropId: Int,
    /** 商品的类别 */
    val category: Int,
    /** 过期时间 */
    val deadline: Int,
    /** 道具使用时长 */
    val duration: Int,
    /** 到期提醒 */
    val expire: Int,
    /** 图标 */
    val icon: String,
    val conner: String,
    /** 商品名称 */
    val name: String,
    /** 播放权重 */
    val playWeight: Int,
    /** 价格 */
    val price: Int,
    /** 续费价格 */
    val renewPrice: Int,
    /** 预览图 */
    val screenUrl: String,
    /**	商品描述*/
    val note: String,
    /** 是否装备 */
    var status: Int,
    val subCategory: Int,
    val uid: Int
)
