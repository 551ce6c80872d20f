/*
 * Contract to add a filter with a strength, clear it, or change its strength.
 */
package com.garreza.st.helper;

public interface IFilterManager {
    int addFilter(String filterPath, float strength);

    void clearFilter();

    void updateFilterStrength(float strength);
}
