/*
 * Hex colour strings that the adapters parse with Color.parseColor when tinting rows.
 */
package com.garreza.st;

public class SJSTConstants {

    public static String THEME_COLOR = "#B61EE1";
    public static String WHITE_COLOR = "#FFFFFF";
}
