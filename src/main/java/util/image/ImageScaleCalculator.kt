/*
 * Works out how content of a given size is scaled and placed inside a view for each
 * ImageView.ScaleType. It exposes per-axis scales, top-left offsets and whether the view width set
 * the scale. Call compute with the view and content sizes, then read the properties. A zero size
 * returns before reset, so the results of the previous call stay in place.
 */
package util.image

import android.widget.ImageView
import kotlin.math.max

class ImageScaleCalculator {
    var scaleX = 1f
        private set
    var scaleY = 1f
        private set
    /**
     * True when the view width fixed the uniform scale (sx), and false when the height did.
     */
    var isScaledByWidth = false
        private set
    var offsetX = 0f
        private set
    var offsetY = 0f
        private set
    /**
     * The single factor used for both axes; under FIT_XY it is the larger of sx and sy.
     */
    private var uniformScale = 1f

    private fun reset() {
        offsetX = 0f
        offsetY = 0f
        scaleX = 1f
        scaleY = 1f
        uniformScale = 1f
        isScaledByWidth = false
    }

    fun compute(viewWidth: Float, viewHeight: Float, width: Float, height: Float, scaleType: ImageView.ScaleType) {
        // The parameters are shadowed so that branches can scale a local copy when computing
        // offsets.
        var width = width
        var height = height
        // Guards against division by zero in the ratios and scales below.
        if (viewWidth == 0f || viewHeight == 0f || width == 0f || height == 0f) return
        reset()

        // Centering offsets for unscaled content; they are negative when the content is larger
        // than the view.
        val dx = (viewWidth - width) / 2f
        val dy = (viewHeight - height) / 2f

        // widthRatio greater than viewWidthRatio means the content is relatively wider than the
        // view.
        val widthRatio = width / height
        val viewWidthRatio = viewWidth / viewHeight
        val sy = viewHeight / height
        val sx = viewWidth / width

        when (scaleType) {
            ImageView.ScaleType.CENTER -> {
                offsetX = dx
                offsetY = dy
            }

            ImageView.ScaleType.CENTER_CROP -> {
                // Crop example: a 100x100 view and 200x100 content give ratio 2 > 1, so scale sy =
                // 1 and offsetX = (100-200)/2 = -50, trimming 50 from each side.
                if (widthRatio > viewWidthRatio) {
                    uniformScale = sy
                    isScaledByWidth = false
                    scaleX = sy
                    scaleY = sy
                    width *= sy
                    offsetX = (viewWidth - width) / 2f
                } else {
                    uniformScale = sx
                    isScaledByWidth = true
                    scaleY = sx
                    scaleX = sx
                    height *= sx
                    offsetY = (viewHeight - height) / 2f
                }
            }

            ImageView.ScaleType.CENTER_INSIDE -> {
                // Content strictly smaller on both axes is only centered, never enlarged;
                // otherwise it shrinks to fit, as in FIT_CENTER.
                if ((width < viewWidth && height < viewHeight)) {
                    offsetX = dx
                    offsetY = dy
                } else if (widthRatio > viewWidthRatio) {
                    uniformScale = sx
                    isScaledByWidth = true
                    scaleX = sx
                    scaleY = sx
                    height *= uniformScale
                    offsetY = (viewHeight - height) / 2f
                } else {
                    uniformScale = sy
                    isScaledByWidth = false
                    scaleX = sy
                    scaleY = sy
                    width *= uniformScale
                    offsetX = (viewWidth - width) / 2f
                }
            }

            ImageView.ScaleType.FIT_CENTER -> {
                // Fit example: a 100x200 view and 200x100 content give ratio 2 > 0.5, so sx = 0.5,
                // height becomes 50 and offsetY = (200-50)/2 = 75.
                if (widthRatio > viewWidthRatio) {
                    uniformScale = sx
                    isScaledByWidth = true
                    scaleX = sx
                    scaleY = sx
                    height *= uniformScale
                    offsetY = (viewHeight - height) / 2f
                } else {
                    uniformScale = sy
                    isScaledByWidth = false
                    scaleX = sy
                    scaleY = sy
                    width *= uniformScale
                    offsetX = (viewWidth - width) / 2f
                }
            }

            ImageView.ScaleType.FIT_START -> {
                // Same scale as FIT_CENTER, but the offsets stay 0, pinning the content to the
                // top-left.
                if (widthRatio > viewWidthRatio) {
                    uniformScale = sx
                    isScaledByWidth = true
                    scaleX = sx
                    scaleY = sx
                    height *= uniformScale
                } else {
                    uniformScale = sy
                    isScaledByWidth = false
                    scaleX = sy
                    scaleY = sy
                    width *= uniformScale
                }
            }

            ImageView.ScaleType.FIT_END -> {
                if (widthRatio > viewWidthRatio) {
                    uniformScale = sx
                    isScaledByWidth = true
                    scaleX = sx
                    scaleY = sx
                    height *= uniformScale
                    // The whole leftover space becomes the offset, pushing the content to the
                    // bottom or right edge.
                    offsetY = (viewHeight - height)
                } else {
                    uniformScale = sy
                    isScaledByWidth = false
                    scaleX = sy
                    scaleY = sy
                    width *= uniformScale
                    offsetX = (viewWidth - width)
                }
            }

            ImageView.ScaleType.FIT_XY -> {
                // The axes scale independently, so the aspect ratio may distort, and the offsets
                // stay 0.
                uniformScale = max(sx, sy)
                isScaledByWidth = sx > sy
                scaleX = sx
                scaleY = sy
            }

            else -> {
                // Only MATRIX reaches this branch; it scales uniformly by width with no offset.
                uniformScale = sx
                isScaledByWidth = true
                scaleX = sx
                scaleY = sx
            }
        }
    }
}
