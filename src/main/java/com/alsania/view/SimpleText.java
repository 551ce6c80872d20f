/*
 * Holds one public, mutable text string and nothing else.
 */
package com.alsania.view;

public class SimpleText {
    public String text;
}
