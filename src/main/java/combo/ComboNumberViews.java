/*
 * Turns an integer count into an ordered list of pooled image views: one digit image per decimal
 * digit, most significant first, followed by a hit image. Counts below 10 use the plain digit set
 * and counts from 10 to 9999 use the red set. Larger counts show four red nines, the red add image
 * and the red hit image. Each update call clears and refills one shared list and returns it, so
 * the next call overwrites what an earlier caller received.
 */
package combo;

import android.content.Context;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.drameren.ui.R;
import com.alsania.show.view.ImageViewPool;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Builds the image views that show a combo count.
 */
public class ComboNumberViews {
    /**
     * Plain digit drawables, indexed by the digit value 0 to 9.
     */
    private final int[] numberIcons;
    /**
     * Red digit drawables, indexed the same way as numberIcons and used for counts of 10 or more.
     */
    private final int[] redNumberIcons;
    /**
     * Last count passed to update; buildViews reads it instead of taking a parameter.
     */
    private int count;
    private Context context;
    /**
     * Output list, reused across calls and returned directly rather than copied.
     */
    private final ArrayList<ImageView> views;

    public ComboNumberViews(Context context) {
        this.context = context;
        numberIcons = new int[]{
                R.drawable.combo_num0,
                R.drawable.combo_num1,
                R.drawable.combo_num2,
                R.drawable.combo_num3,
                R.drawable.combo_num4,
                R.drawable.combo_num5,
                R.drawable.combo_num6,
                R.drawable.combo_num7,
                R.drawable.combo_num8,
                R.drawable.combo_num9,};
        redNumberIcons = new int[]{
                R.drawable.combo_num0_red,
                R.drawable.combo_num1_red,
                R.drawable.combo_num2_red,
                R.drawable.combo_num3_red,
                R.drawable.combo_num4_red,
                R.drawable.combo_num5_red,
                R.drawable.combo_num6_red,
                R.drawable.combo_num7_red,
                R.drawable.combo_num8_red,
                R.drawable.combo_num9_red,
        };
        views = new ArrayList<>();
    }

    /**
     * Appends to views without clearing it, so it relies on update having cleared the list first.
     * Digits come out least significant first, which is why the list is reversed before the hit
     * image is added.
     */
    private ArrayList<ImageView> buildViews() {
        // A local copy is divided down to zero, so the field keeps the real count.
        int count = this.count;
        // A count of 0 or a negative count also takes this branch; the loop never runs, so the
        // result is only the hit image.
        if (count < 10) {
            AppCompatImageView hitImageView = ImageViewPool.obtain(context);
            hitImageView.setImageResource(R.drawable.combo_hit);

            while (count > 0) {
                int num = count % 10 % numberIcons.length;
                AppCompatImageView imageView = ImageViewPool.obtain(context);
                imageView.setImageResource(numberIcons[num]);
                views.add(imageView);

                count /= 10;
            }

            // Reversing before the hit image is appended keeps the hit image last. For count 7 the
            // list is [7, hit].
            Collections.reverse(views);

            views.add(hitImageView);

        } else if (count <= 9999) {
            AppCompatImageView hitImageView = ImageViewPool.obtain(context);
            hitImageView.setImageResource(R.drawable.combo_hit_red);

            while (count > 0) {
                int num = count % 10 % redNumberIcons.length;
                AppCompatImageView imageView = ImageViewPool.obtain(context);
                imageView.setImageResource(redNumberIcons[num]);
                views.add(imageView);

                count /= 10;
            }
            // For 1234 the loop appends 4, 3, 2, 1; after reversal the list is 1, 2, 3, 4, and
            // then the red hit image is appended.
            Collections.reverse(views);

            views.add(hitImageView);

        } else {
            // Counts above 9999 are shown as "9999+"
            for (int i = 0; i <= 3; i++) {
                AppCompatImageView imageView = ImageViewPool.obtain(context);
                imageView.setImageResource(R.drawable.combo_num9_red);
                views.add(imageView);
            }

            AppCompatImageView addImageView = ImageViewPool.obtain(context);
            addImageView.setImageResource(R.drawable.combo_num_add_red);
            views.add(addImageView);

            AppCompatImageView hitImageView = ImageViewPool.obtain(context);
            hitImageView.setImageResource(R.drawable.combo_hit_red);
            views.add(hitImageView);
        }

        return views;
    }

    /**
     * Update views.
     *
     * @param count the count
     */
    public ArrayList<ImageView> update(int count) {
        this.count = count;
        views.clear();
        return buildViews();
    }
}
