package com.garreza.st.view;

import androidx.annotation.Keep;

/**
 * Marker-annotated view contract with no members.
 */
@Keep
public interface IEffectStyleView {
}
