// Stand-in for SVGAPlayer (com.opensource.svgaplayer.SVGAVideoEntity): one fetched SVGA animation. The player is
// an animation renderer and is not rebuilt here; the entity keeps the file's bytes and where they came from.
package com.opensource.svgaplayer;

public class SVGAVideoEntity {

    private final String source;
    private final byte[] data;

    public SVGAVideoEntity(String source, byte[] data) {
        this.source = source;
        this.data = data;
    }
}
