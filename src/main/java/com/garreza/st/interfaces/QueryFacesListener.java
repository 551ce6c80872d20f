/*
 * Declares no methods.
 */
package com.garreza.st.interfaces;

public interface QueryFacesListener {
}
