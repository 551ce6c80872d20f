/*
 * Static shortcuts over ImageLoadBuilder that load an image URL into an ImageView plainly, rounded
 * and cropped, or at a given size.
 */
package app.common;

import android.content.Context;
import android.widget.ImageView;

import imageloader.ImageLoadBuilder;

public class ImageLoaderHelper {
   public static void load(Context c , String url , ImageView iv) {
       new ImageLoadBuilder(c).url(url).target(iv).start();
   }

   public static void loadSized(Context c , int width , int height , ImageView iv) {
       ImageLoadBuilder.loadSized(c , width , height , iv);
   }

    public static void loadRounded(String url , ImageView iv) {
        // The Context comes from the ImageView itself, so no Context argument is needed.
        new ImageLoadBuilder(iv.getContext()).url(url).round(true).crop(true).target(iv).start();
    }

    public static void loadPlain(String url , ImageView iv) {
        new ImageLoadBuilder(iv.getContext()).url(url).target(iv).start();
    }


}
