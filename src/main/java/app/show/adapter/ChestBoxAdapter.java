/*
 * Binds chest-box items into a list of icons with captions: each item's display state picks which
 * of its appearances to show, and the icon comes either from a local file or from a URL. Items of
 * the interaction type with downloadState 1 get a progress overlay, where a mask bitmap tints the
 * icon and a translucent pie covers the share not yet done. The mask bitmap is decoded once and
 * cached in fields shared by every bind and every image callback. A dot indicator is toggled from
 * stored preferences, and clicks go to the listener given at construction.
 */
package app.show.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.drameren.ui.R;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.alsania.show.bean.box.BoxBean;
import com.alsania.show.bean.box.BoxItemBean;
import com.alsania.ui.show.AudioShowActivity;

import java.util.List;

import imageloader.ImageRequest;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import app.common.LoginPrefs;

public class ChestBoxAdapter extends BaseQuickAdapter<BoxItemBean, BaseViewHolder> {
    /**
     * Used for resources, image requests and the anchor check in convert.
     */
    private Context context;
    private BoxPagerAdapter.OnBoxItemClickListener listener;
    private ImageLoader imageLoader;
    /**
     * Decoded lazily by loadMask and kept for the adapter's lifetime; its size is cached beside it
     * so each draw can use it as the source rectangle.
     */
    private Bitmap maskBitmap;
    private int maskWidth;
    private int maskHeight;

    public ChestBoxAdapter(int layoutResId, List<BoxItemBean> data, Context context, BoxPagerAdapter.OnBoxItemClickListener listener) {
        super(layoutResId, data);
        this.listener = listener;
        this.imageLoader = ImageLoader.getInstance(context);
        this.context = context;
    }

    /**
     * Captures the item at bind time so the listener receives the item this row currently shows.
     */
    class ChestClickListener implements View.OnClickListener {
        private BoxItemBean item;

        public ChestClickListener(BoxItemBean item) {
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onBoxItemClick(item);
            }
        }
    }

    @Override
    protected void convert(BaseViewHolder holder, BoxItemBean item) {
        ImageView iv = holder.getView(R.id.iv_chest_item);
        View dot = holder.getView(R.id.dot_chest_box);
        TextView tv = holder.getView(R.id.tv_chest_item);
        int displayState = item.displayState;
        // displayState 1 or 2 maps to appearance index 0 or 1; displayState 2, for example, needs
        // at least two appearances. Any other state, or too few appearances, leaves the icon and
        // caption as they were.
        int pos = displayState - 1;
        if ((displayState == 1 || displayState == 2) && item.appearances.size() > pos) {
            BoxBean box = item.appearances.get(pos);
            tv.setText(box.text);
            // A non-empty iconPath is a file on disk, decoded right here and masked at once;
            // otherwise the icon URL goes to ImageRequest and ChestImageTarget masks the result.
            if (!TextUtils.isEmpty(box.iconPath)) {
                Bitmap bitmap = BitmapFactory.decodeFile(box.iconPath);
                bitmap = drawProgressMask(bitmap, isInteractionBox(item), item.progress);
                iv.setImageBitmap(bitmap);
            } else {
                loadIcon(box.icon, iv, isInteractionBox(item), item.progress);
            }
        }
        int gameCode = item.gameCode;
        // Game code 58 takes its dot from a stored flag; other codes show it only when the host is
        // AudioShowActivity in anchor mode and the code matches the stored one. If neither branch
        // applies, the dot's visibility is left unchanged.
        if (gameCode == 58) {
            if (LoginPrefs.getInstance().getChestDot()) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        } else if (context instanceof AudioShowActivity) {
            AudioShowActivity coreLiveActivity = (AudioShowActivity) context;
            if (coreLiveActivity.isAnchor && gameCode == LoginPrefs.getInstance().getChestDotGameCode()) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }
        }
        holder.itemView.setOnClickListener(new ChestClickListener(item));
    }

    private void loadIcon(String icon, ImageView iv, boolean showMask, int progress) {
        new ImageRequest(context).setUrl(icon).setTarget(new ChestImageTarget(iv, showMask, progress)).submit();
    }

    /**
     * Only items with downloadState 1 and type "Interaction" get the progress overlay.
     */
    private boolean isInteractionBox(BoxItemBean boxItem) {
        if (boxItem.downloadState == 1 && "Interaction".equals(boxItem.type)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Receives the loaded drawable and applies the same mask as the local-file path before showing
     * it.
     */
    public class ChestImageTarget extends SimpleTarget<Drawable> {
        private boolean showMask;
        private int progress;
        private ImageView imageView;

        public ChestImageTarget(ImageView imageView, boolean showMask, int progress) {
            this.imageView = imageView;
            this.showMask = showMask;
            this.progress = progress;
        }

        @Override
        public void onResourceReady(Drawable drawable, Transition<? super Drawable> glideTransition) {
            Bitmap target;
            // A null drawable falls back to the bundled default image; a non-null one must be a
            // BitmapDrawable for the cast to succeed.
            if (drawable == null) {
                target = BitmapFactory.decodeResource(context.getResources(), R.drawable.defalt_big_image);
            } else {
                target = ((BitmapDrawable) drawable).getBitmap();
            }
            if (target != null) {
                target = drawProgressMask(target, showMask, progress);
            }
            imageView.setImageBitmap(target);
        }
    }

    /**
     * Returns source unchanged when no mask is wanted, the source is null or the mask can't be
     * decoded; otherwise it draws onto a new ARGB_8888 bitmap of the same size, leaving source
     * untouched.
     */
    private Bitmap drawProgressMask(Bitmap source, boolean showMask, int progress) {
        if (!showMask) {
            return source;
        }
        if (source == null) {
            return null;
        }
        loadMask();
        if (maskBitmap == null) {
            return source;
        }
        Bitmap target = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(target);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        canvas.drawBitmap(source, rect, rect, paint);
        // SRC_ATOP paints the mask, stretched to the icon bounds, only where the icon already has
        // pixels, so transparent corners stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        Rect maskRect = new Rect(0, 0, maskWidth, maskHeight);
        canvas.drawBitmap(maskBitmap, maskRect, rect, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        paint.setColor(Color.parseColor("#99000000"));
        // The pie sits in a centered square 35/65 of the shorter side: a 130 by 130 icon gives rw
        // 70 and the square from (30,30) to (100,100).
        int rw = Math.min(source.getWidth(), source.getHeight()) * 35 / 65;
        int rl = (source.getWidth() - rw) / 2;
        int rt = (source.getHeight() - rw) / 2;
        int rr = (source.getWidth() + rw) / 2;
        int rb = (source.getHeight() + rw) / 2;
        RectF rectF = new RectF(rl, rt, rr, rb);
        // Canvas angles run clockwise from three o'clock, so -90 is twelve o'clock. With progress
        // 25 the arc starts at 0 and sweeps 270, darkening the unfinished three quarters; progress
        // 0 covers the full circle and progress 100 sweeps nothing. Integer division rounds both
        // angles down.
        canvas.drawArc(rectF, progress * 360 / 100 - 90, (100 - progress) * 360 / 100, true, paint);
        return target;
    }

    private void loadMask() {
        // Decoding runs only while the cache is empty, so a failed decode is tried again on the
        // next masked icon.
        if (maskBitmap == null) {
            maskBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.chest_box_game_downloading_mask);
            if (maskBitmap != null) {
                maskWidth = maskBitmap.getWidth();
                maskHeight = maskBitmap.getHeight();
            }
        }
    }
}
