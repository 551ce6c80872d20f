/*
 * Immutable value for one mapper rule: category, normalised name, string resource id and an
 * optional Chinese note.
 */
package com.garreza.st.utils.i18n;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

public final class MaterialNameRule {
    public final MaterialType type;
    /**
     * Holds the name after normalizeZipName, not the alias as written.
     */
    public final String zipName;
    @StringRes public final int resId;
    @Nullable public final String noteZh; // 可选：中文名备注

    public MaterialNameRule(@NonNull MaterialType type, @NonNull String zipName, @StringRes int resId, @Nullable String noteZh) {
        this.type = type;
        this.zipName = zipName;
        this.resId = resId;
        this.noteZh = noteZh;
    }
}
