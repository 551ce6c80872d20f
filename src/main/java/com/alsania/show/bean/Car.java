/*
 * Immutable car entry holding a name, a validity text and two resource ids, set once in the
 * constructor and read through getters.
 */
package com.alsania.show.bean;

public class Car {
    private String name;
    private int imageResId;  // 资源ID
    private int thumbResId;  // 资源ID
    private String validity;

    /**
     * Arguments come as name, validity, image id, thumb id, and the two ints are easy to swap.
     */
    public Car(String name, String validity, int imageResId, int thumbResId) {
        this.name = name;
        this.validity = validity;
        this.imageResId = imageResId;
        this.thumbResId = thumbResId;
    }

    public String getName() {
        return name;
    }

    public String getValidity() {
        return validity;
    }

    public int getImageResId() {
        return imageResId;
    }

    public int getThumbResId() {
        return thumbResId;
    }
}
