/*
 * Holds a text label paired with an integer count. Only getters are defined in this class.
 */
package message;

public class CountLabelBean {
    private String label;
    private int count;

    public int getCount() {
        return count;
    }

    public String getLabel() {
        return label;
    }
}
