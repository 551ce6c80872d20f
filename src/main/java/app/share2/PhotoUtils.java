/*
 * Shrinks a photo into a new JPEG under the DCIM/photos folder of the path returned by
 * Utils.getSdcardPath(). It reads the EXIF orientation and the size from the file header, picks a
 * decode sample size so the image roughly fits a target box, and decodes at that reduced size. It
 * then rotates the bitmap upright and writes it at JPEG quality 70. compressImageToFile uses a
 * 200x200 box and returns the File. compressImage uses a 720x1280 (width x height) box and returns
 * the path string. Both share getRotationDegrees for the EXIF mapping.
 */
package app.share2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoUtils {

    public static File compressImageToFile(String filePath) {

        // The output folder and its parents are created on demand, so the first call works on a
        // fresh device.
        File destDir = new File(Utils.getSdcardPath() + "/DCIM/photos");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        // The file is named by the current millisecond. Two calls in the same millisecond get the
        // same name, and the existing file is deleted and then overwritten.
        File mTempCropFile = new File(destDir, System.currentTimeMillis() + ".jpg");
        if (mTempCropFile.exists()) {
            mTempCropFile.delete();
        }

        try {
            // 读取图片旋转方向
            ExifInterface exifInterface = new ExifInterface(filePath);
            // Orientation falls back to ORIENTATION_NORMAL, which maps to no rotation, when the
            // tag is absent.
            int rotationDegrees = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            /**
             * 先通过设置option.inJustDecodeBounds 值为true 来获取图片的宽高等头部数据
             */
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and
            // allocates no pixels. The flag must be cleared before the real decode, or no bitmap
            // would come back.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            int inSampleSize = 1;
            // 目标最大宽高
            int mediumWidth = 200;
            int mediumHeight = 200;
            // Sizes are checked before rotation, so the box is compared against the stored width
            // and height. Example with a 300x250 source: height 250/200=1.25 rounds to 1, width
            // 300/200=1.5 rounds to 2, and the larger value 2 becomes the sample size. A 150x150
            // image skips this block and keeps 1.
            if (outHeight > mediumHeight || outWidth > mediumWidth) {
                final int halfHeight = Math.round((float) outHeight / mediumHeight);
                final int halfWidth = Math.round((float) outWidth / mediumWidth);
                inSampleSize = Math.max(halfHeight, halfWidth);
            }
            // Keeps the sample size at least 1, the value that means decoding at full size.
            options.inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            Matrix matrix = new Matrix();
            // Only the three pure rotations are turned into an angle. Any other orientation value
            // leaves the matrix unrotated.
            matrix.setRotate(getRotationDegrees(rotationDegrees));
            // The filter flag smooths pixels while the matrix is applied. For 90 or 270 degrees,
            // the width and height of the result are swapped.
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream fos = new FileOutputStream(mTempCropFile.getPath());
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            // Recycling frees both pixel buffers right away, after the JPEG has been fully written
            // and the stream closed.
            bitmap.recycle();
            rotatedBitmap.recycle();
        } catch (Exception e) {
            // Any failure is only printed. The timestamped File is still returned and may be
            // missing or only partly written.
            e.printStackTrace();
        }
        return mTempCropFile;
    }

    public static String compressImage(String filePath) {
        File destDir = new File(Utils.getSdcardPath() + "/DCIM/photos");
        if (!destDir.exists()) {
            destDir.mkdirs();
        }
        File mTempCropFile = new File(destDir, System.currentTimeMillis() + ".jpg");
        if (mTempCropFile.exists()) {
            mTempCropFile.delete();
        }
        try {
            // 读取图片旋转方向
            ExifInterface exifInterface = new ExifInterface(filePath);
            int rotationDegrees = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            /**
             * 先通过设置option.inJustDecodeBounds 值为true 来获取图片的宽高等头部数据
             */
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filePath, options);
            options.inJustDecodeBounds = false;
            int outHeight = options.outHeight;
            int outWidth = options.outWidth;
            int inSampleSize = 1;
            // 目标最大宽高
            int mediumWidth = 720;
            int mediumHeight = 1280;
            // Example for a 4000x3000 photo: height 3000/1280=2.34 rounds to 2, width
            // 4000/720=5.56 rounds to 6, so the sample size is 6.
            if (outHeight > mediumHeight || outWidth > mediumWidth) {
                final int halfHeight = Math.round((float) outHeight / mediumHeight);
                final int halfWidth = Math.round((float) outWidth / mediumWidth);
                inSampleSize = Math.max(halfHeight, halfWidth);
            }
            options.inSampleSize = inSampleSize >= 1 ? inSampleSize : 1;
            Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
            Matrix matrix = new Matrix();
            matrix.setRotate(getRotationDegrees(rotationDegrees));
            Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            FileOutputStream fos = new FileOutputStream(mTempCropFile.getPath());
            rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            bitmap.recycle();
            rotatedBitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The path is returned even when the try block failed, in which case the file may not
        // exist.
        return mTempCropFile.getPath();
    }

    /**
     * Maps an EXIF orientation constant to a clockwise angle. Only ROTATE_90, ROTATE_180 and
     * ROTATE_270 give a non-zero angle. Every other value, including the flipped variants, gives
     * 0.
     */
    public static int getRotationDegrees(int orientation) {
        int rotationDegrees;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotationDegrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotationDegrees = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotationDegrees = 90;
                break;
            default:
                rotationDegrees = 0;
        }
        return rotationDegrees;
    }
}
