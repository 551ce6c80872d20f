package com.garreza.st.view;

import wl.j_2;

/**
 * Marker-annotated view contract with no members.
 */
@j_2
public interface IEffectStyleView {
}
