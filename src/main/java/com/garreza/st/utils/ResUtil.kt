package com.garreza.st.utils

import android.content.Context

/**
 * Looks up resources named in the beauty JSON configs (icons, texts) by their name; 0 when the
 * name is empty or no such resource exists.
 */
class ResUtil {
    companion object {
        fun getStringId(context: Context, name: String?): Int = getId(context, name, "string")

        fun getDrawableId(context: Context, name: String?): Int = getId(context, name, "drawable")

        private fun getId(context: Context, name: String?, type: String): Int {
            if (name.isNullOrEmpty()) {
                return 0
            }
            return context.resources.getIdentifier(name, type, context.packageName)
        }
    }
}
