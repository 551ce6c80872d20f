/*
 * Mutable box holding one int, read and written through its public field.
 */
package com.alsania.view;

public class ValueHolder {
    public int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
