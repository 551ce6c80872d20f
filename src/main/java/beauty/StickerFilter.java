/*
 * Predicate that decides whether a StickerInfo is accepted.
 */
package beauty;

/**
 * 美颜贴纸选择控制
 */
public interface StickerFilter {
    boolean accept(StickerInfo info);
}
