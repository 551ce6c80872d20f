/*
 * A WebView drawn with rounded corners. Each draw renders the page into an off-screen bitmap,
 * erases the four corner areas outside quarter circles of the radius, then copies the bitmap onto
 * the real canvas. onMeasure stores the size used for the bitmap and the corner paths. The scroll
 * offsets read at the start of draw are shared with the four corner methods, because page content
 * is drawn in scrolled coordinates.
 */
package com.alsania.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.webkit.WebView;

public class CircleWebView extends WebView {
    private Paint cornerPaint;
    private Paint layerPaint;

    /**
     * View宽度
     */
    private int viewWidth;
    /**
     * View高度
     */
    private int viewHeight;

    /**
     * Corner radius in pixels. setRadius does not invalidate, so a new value appears on the next
     * draw.
     */
    private float radius = 20;

    private int scrollX;
    private int scrollY;

    public CircleWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        cornerPaint = new Paint();
        cornerPaint.setColor(Color.WHITE);
        cornerPaint.setStrokeWidth(2);
        cornerPaint.setAntiAlias(true);
        //设置图像混合模式
        cornerPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        layerPaint = new Paint();
        // No xfermode means the finished bitmap is drawn with normal source-over blending.
        layerPaint.setXfermode(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // draw needs these to be non-zero: Bitmap.createBitmap throws IllegalArgumentException for
        // a zero width or height.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public void draw(Canvas canvas) {
        scrollX = getScrollX();
        scrollY = getScrollY();
        //获得WebView的这个像素点的bitmap
        Bitmap bitmap = Bitmap.createBitmap(viewWidth,
                viewHeight,
                Bitmap.Config.ARGB_8888);
        Canvas bitmapCanvas = new Canvas(bitmap);
        // Shifting by the negative scroll puts scrolled content at the bitmap's origin; for
        // example, with scrollY 300, content drawn at y 300 lands on bitmap row 0, so corner paths
        // use scroll plus offsets.
        bitmapCanvas.translate(-scrollX, -scrollY);
        super.draw(bitmapCanvas);
        //绘制四个角
        drawTopLeftCorner(bitmapCanvas);
        drawTopRightCorner(bitmapCanvas);
        drawBottomLeftCorner(bitmapCanvas);
        drawBottomRightCorner(bitmapCanvas);
        // Drawn at the scroll offset because the target canvas is already translated by the scroll.
        canvas.drawBitmap(bitmap, scrollX, scrollY, layerPaint);
        // The bitmap is created anew on every draw, so its pixels are freed right after being
        // copied.
        bitmap.recycle();
    }

    private void drawBottomRightCorner(Canvas bitmapCanvas) {
        Path bottomRightPath = new Path();
        //右下
        bottomRightPath.moveTo(scrollX + viewWidth - radius, scrollY + viewHeight);//右下左
        bottomRightPath.lineTo(scrollX + viewWidth, scrollY + viewHeight);//右下中
        bottomRightPath.lineTo(scrollX + viewWidth, scrollY + viewHeight - radius);//右下上
        // The arc starts at angle 0 (middle of the right side) and sweeps 90 degrees clockwise to
        // the bottom; with a 400x300 view and radius 20, the area cut is the corner between
        // (380,300), (400,280) and the arc in box (360,260)-(400,300).
        bottomRightPath.arcTo(new RectF(scrollX + viewWidth - radius * 2,
                scrollY + viewHeight - radius * 2, scrollX + viewWidth, scrollY + viewHeight),
                0, 90);
        bottomRightPath.close();//右下弧
        bitmapCanvas.drawPath(bottomRightPath, cornerPaint);
    }

    /**
     * Same cut for the top-right corner: the arc runs from the top of its box (-90 degrees)
     * clockwise to the right side.
     */
    private void drawTopRightCorner(Canvas bitmapCanvas) {
        Path topRightPath = new Path();
        //右上
        topRightPath.moveTo(scrollX + viewWidth, scrollY + radius);//右上下
        topRightPath.lineTo(scrollX + viewWidth, scrollY);//右上中
        topRightPath.lineTo(scrollX + viewWidth - radius, scrollY);//右上左
        topRightPath.arcTo(new RectF(scrollX + viewWidth - radius * 2, scrollY,
                scrollX + viewWidth, scrollY + radius * 2), -90, 90);
        topRightPath.close();//右上弧
        bitmapCanvas.drawPath(topRightPath, cornerPaint);
    }

    /**
     * The arc runs from the bottom of its box (90 degrees) clockwise to the left side, closing the
     * cut at the bottom-left corner.
     */
    private void drawBottomLeftCorner(Canvas bitmapCanvas) {
        Path bottomLeftPath = new Path();
        //左下
        bottomLeftPath.moveTo(scrollX, scrollY + viewHeight - radius);//左下上
        bottomLeftPath.lineTo(scrollX, scrollY + viewHeight);//左下中
        bottomLeftPath.lineTo(scrollX + radius, scrollY + viewHeight);//左下右
        bottomLeftPath.arcTo(new RectF(scrollX,
                scrollY + viewHeight - radius * 2, scrollX + radius * 2, scrollY + viewHeight), 90, 90);
        bottomLeftPath.close();//左下弧
        bitmapCanvas.drawPath(bottomLeftPath, cornerPaint);
    }

    private void drawTopLeftCorner(Canvas bitmapCanvas) {
        Path topLeftPath = new Path();
        //左上
        topLeftPath.moveTo(scrollX, scrollY + radius);//左上下
        topLeftPath.lineTo(scrollX, scrollY);//左上中
        topLeftPath.lineTo(scrollX + radius, scrollY);//左上右
        // A negative sweep goes counter-clockwise, from the top of the box at -90 degrees round to
        // its left side at 180 degrees.
        topLeftPath.arcTo(new RectF(scrollX, scrollY, scrollX + radius * 2, scrollY + radius * 2),
                -90, -90);
        topLeftPath.close();//左上弧
        bitmapCanvas.drawPath(topLeftPath, cornerPaint);
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }
}
