/*
 * Predicate object usable as a (BeautyItemEntity) -> Boolean, true when BeautyCustomPresetStore
 * reports the entity's uid as custom.
 */
package com.garreza.st.view

import com.garreza.st.entity.BeautyItemEntity
import com.garreza.st.utils.BeautyCustomPresetStore

/**
 * 判断条目是否为自定义预设
 */
internal object CustomPresetFilter : (BeautyItemEntity) -> Boolean {
    override fun invoke(entity: BeautyItemEntity): Boolean =
        BeautyCustomPresetStore.isCustom(entity.uid)
}
