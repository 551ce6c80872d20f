package com.galvavik.themeservice.api.resolver;

/** The kinds of message fragment a template part can name in its "type". */
public enum FragmentType {
    Text, Image, Url, RandomImage, Animation, Param, NestedParts;

    /** The type a template names, in any case; a part with no or an unknown type shows as text. */
    public static FragmentType of(String name) {
        for (FragmentType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return Text;
    }
}
