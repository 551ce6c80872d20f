/*
 * Holds one avatar-frame category and its sub-category, plus a factory for a fixed catch-all
 * entry.
 */
package com.alsania.domain.avatarframe

/**
 * 头像框大类
 **/
data class AvatarFrameCategoryBean(
    /** 道具的大类*/
    val category: Int,
    /** 道具的大类名称 */
    val categoryName: String,
    /** 创建时间 */
    val dateline: Int,
    /** 分类 ID */
    val id: Int,
    /** 状态 */
    val status: Int,
    /** 子类别 */
    val subCategory: Int,
    /** 子类别名称 */
    val subCategoryName: String
) {
    companion object {

        fun getAllCategoryBean(): AvatarFrameCategoryBean {
            // Only category and the two names carry values; dateline, id, status and subCategory
            // are all -1.
            return AvatarFrameCategoryBean(13, "头像框", -1, -1, -1, -1, "全部")
        }
    }
}
