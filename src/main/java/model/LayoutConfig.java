package model;

import java.util.ArrayList;

/** The layout of a mixed stream: its canvas size and the rectangle of each stream in it. */
public class LayoutConfig {
    public int width;
    public int height;
    /** The width that the rectangles were laid out for; they are scaled to {@link #width}. */
    public int baseWidth;
    public ArrayList<LayoutInfo> items = new ArrayList<>();
    /** The layouts of a custom (server-given) PK layout. */
    public ArrayList<LayoutInfo> layouts = new ArrayList<>();
}
