/*
 * Describes a sticker as PropData. Static stickers hold a paths array and optionally extraPaths,
 * while dynamic ones hold a single path. getPropUrls returns paths, getDownloadUrls returns
 * extraPaths, and getCount counts paths. Equality and hash ignore name, type and index.
 */
package beauty;

import java.util.Objects;

import prop.PropData;

/**
 * 美颜贴纸
 */
public class StickerInfo implements PropData {
    private String[] paths = null;
    private String[] extraPaths = null;
    /**
     * Set only by the five-argument constructor; BeautyEngineImpl adds a sticker from path when
     * this is true.
     */
    public boolean dynamic = false;
    private String name;
    private String path;
    private int type;
    private int index;

    public StickerInfo(String name, String[] paths, int type, int index) {
        this.name = name;
        this.paths = paths;
        this.type = type;
        this.index = index;
    }

    /**
     * Note the argument order: extraPaths comes before paths.
     */
    public StickerInfo(String name, String[] extraPaths, String[] paths, int type, int index) {
        this.name = name;
        this.paths = paths;
        this.type = type;
        this.index = index;
        this.extraPaths = extraPaths;
    }

    /**
     * Dynamic stickers set only path, so paths stays null and they are told apart by path.
     */
    public StickerInfo(String name, String path, int type, int index, boolean isDynamic) {
        this.name = name;
        this.path = path;
        this.type = type;
        this.index = index;
        this.dynamic = isDynamic;
    }

    public String[] getPaths() {
        return this.paths;
    }

    public String[] getExtraPaths() {
        return this.extraPaths;
    }

    @Override
    public int getCount() {
        // A dynamic sticker, whose paths is null, counts 0.
        return paths == null ? 0 : paths.length;
    }

    @Override
    public String[] getPropUrls() {
        // Returns the stored array itself, not a copy.
        return paths;
    }

    @Override
    public String[] getDownloadUrls() {
        return extraPaths;
    }

    public String getPath() {
        return this.path;
    }

    public int getIndex() {
        return index;
    }

    @Override
    public int hashCode() {
        // XORs the array's identity hash with the path hash; when both are null the result is 0.
        return (this.paths != null ? this.paths.hashCode() : 0) ^ Objects.hashCode(this.path);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StickerInfo that = (StickerInfo) o;
        // Objects.equals on arrays compares references, matching hashCode; name and type are
        // ignored.
        return Objects.equals(paths, that.paths) && Objects.equals(path, that.path);
    }
}
