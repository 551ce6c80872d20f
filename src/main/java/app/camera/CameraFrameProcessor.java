package app.camera;

import java.util.concurrent.CopyOnWriteArrayList;

import app.gl2.OffscreenFilter;

import app.beauty.OrientationTransform;
import app.beauty.OverlayRenderer;

import sticker.StickerItem;

import app.util.StringUtils;

/**
 * <pre>
 *      desc : 处理摄像头的帧纹理
 * </pre>
 */
public class CameraFrameProcessor {
    /**
     * 保存贴图
     */
    private final CopyOnWriteArrayList<StickerItem> items = new CopyOnWriteArrayList<>();
    /**
     * 滤镜处理
     */
    private final OverlayRenderer filterChain;
    /**
     * 方向处理
     */
    private final OrientationTransform orientation;
    /**
     * frontMirror is applied inside transform for the front camera only. backMirror is used only
     * through applyBackMirror.
     */
    private final OffscreenFilter frontMirror;
    private final OffscreenFilter backMirror;

    public CameraFrameProcessor() {
        filterChain = new OverlayRenderer();

        orientation = new OrientationTransform();
        // This fixed 270-degree rotation is applied to every frame in transform.
        orientation.setRotation(270);

        frontMirror = new OffscreenFilter(true);
        backMirror = new OffscreenFilter(false);
    }

    /********************************************处理滤镜*******************************************/

    /**
     * @param textureId 画面id
     * @param w         宽
     * @param h         高
     * @return 绘制滤镜
     */
    public int transform(int textureId, boolean front, int w, int h, int withFilter) {
        // Order matters: mirror, then rotate, then filter. The filter chain runs only when withFilter
        // is 1, and it gets true here, whereas applyFilter passes false.
        if (frontMirror != null && front) {
            textureId = frontMirror.draw(textureId);
        }
        if (orientation != null) {
            textureId = orientation.draw(textureId, !front);
        }
        if (filterChain != null && withFilter == 1) {
            textureId = filterChain.draw(w, h, textureId, true);
        }
        return textureId;
    }

    /**
     * 将滤镜应用到画面上
     *
     * @param textureId 画面的id
     * @param w         画面宽
     * @param h         画面高
     * @return id
     */
    public int applyFilter(int textureId, int w, int h) {
        if (filterChain != null) {
            textureId = filterChain.draw(w, h, textureId, false);
        }
        return textureId;
    }

    /**
     * 镜像
     *
     * @param textId id
     * @return 纹理id
     */
    public int applyBackMirror(int textId) {
        if (backMirror != null) {
            return backMirror.draw(textId);
        }
        return textId;
    }

    /**
     * 更新
     *
     * @param create 是否创建
     */
    public void update(boolean create) {
        // Pass true after the renderers are created. Stickers are pushed on every call, so items
        // added with addToLocal false reach the renderer here.
        if (create) {
            filterChain.init();
            orientation.init();
            frontMirror.init();
            backMirror.init();
        }
        //更新贴膜
        filterChain.setStickers(items);
    }

    public void release() {
        if (filterChain != null) {
            filterChain.release();
        }
        if (orientation != null) {
            orientation.release();
        }
        if (frontMirror != null) {
            frontMirror.release();
        }
        if (backMirror != null) {
            backMirror.release();
        }
    }

    /********************************************贴纸列表*******************************************/

    /**
     * 配置贴纸
     *
     * @param item       贴纸
     * @param addToLocal 是否立即更新到渲染器
     */
    public void putItem(StickerItem item, boolean addToLocal) {
        //当前是否存在
        int index = -1;
        // Items with an empty id are always appended. For a matching id, the last match is
        // replaced at the same position.
        if (!StringUtils.isEmpty(item.getId())) {
            for (int i = 0; i < items.size(); i++) {
                if (!StringUtils.isEmpty(items.get(i).getId())) {
                    if (items.get(i).getId().equals(item.getId())) {
                        index = i;
                    }
                }
            }
        }
        if (index == -1) {
            items.add(item);
        } else {
            // Remove and add are two separate writes. A reader iterating between them sees a
            // snapshot without the item.
            items.remove(index);
            items.add(index, item);
        }
        if (addToLocal) {
            filterChain.setStickers(items);
        }
    }
}
