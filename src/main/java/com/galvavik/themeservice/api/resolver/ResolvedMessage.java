/*
 * Holds the output of resolving a template: the fragments in order, plus the region they show in.
 * Each Fragment is a map that also carries typed fields for the common attributes, so a format can
 * read the known fields as well as any extra template keys.
 */
package com.galvavik.themeservice.api.resolver;

import com.galvavik.themeservice.domain.RegionType;
import java.util.HashMap;
import java.util.List;

/** A message template resolved against its variables: the fragments to show, in order, and the region it shows in. */
public class ResolvedMessage {
    private List<Fragment> fragments;
    private RegionType region;

    public List<Fragment> getFragments() {
        return fragments;
    }

    public void setFragments(List<Fragment> fragments) {
        this.fragments = fragments;
    }

    public RegionType getRegion() {
        return region;
    }

    public void setRegion(RegionType region) {
        this.region = region;
    }

    /** One piece of a message (text, image, link ...); extra template attributes are kept as map entries. */
    public static class Fragment extends HashMap<String, Object> {
        /**
         * These fields sit beside the map entries, not inside them, so get("seq") on the map never
         * reads this field.
         */
        private int seq;
        /**
         * Left untyped: whatever value the template gave is kept as it is.
         */
        private Object style;
        private FragmentType type;
        private Object url;
        private List<String> images;
        private Object value;

        public int getSeq() {
            return seq;
        }

        /**
         * Takes a boxed Integer so that a template with no seq stores 0 instead of failing on
         * unboxing.
         */
        public void setSeq(Integer seq) {
            this.seq = seq == null ? 0 : seq;
        }

        public Object getStyle() {
            return style;
        }

        public void setStyle(Object style) {
            this.style = style;
        }

        public FragmentType getType() {
            return type;
        }

        public void setType(FragmentType type) {
            this.type = type;
        }

        public Object getUrl() {
            return url;
        }

        public void setUrl(Object url) {
            this.url = url;
        }

        public List<String> getImages() {
            return images;
        }

        public void setImages(List<String> images) {
            this.images = images;
        }

        public Object getValue() {
            return value;
        }

        /**
         * Object, so that a resolved variable of any type can be held without conversion.
         */
        public void setValue(Object value) {
            this.value = value;
        }
    }
}
