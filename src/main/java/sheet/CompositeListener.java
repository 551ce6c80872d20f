/*
 * Combines the data-loaded and data-changed callbacks into one listener type.
 */
package sheet;

public interface CompositeListener extends DataLoadListener, DataChangeListener{
}
