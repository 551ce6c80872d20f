/*
 * Prepares image files for upload and clears the folders they are written to. compressImage and
 * compressImageSimple decode an image, rotate it by a given angle or by its EXIF orientation, and
 * write it as a quality-70 JPEG named by the current millisecond into DCIM/photo under the sdcard
 * path; they return that file, or null on failure. processPhoto delegates to compressImage.
 * getPhotoPath turns a picked Uri into a path, accepting only jpg, jpeg or png names, and
 * clearPhotoDir and clearUploadCache delete the files left in the output and cache folders.
 */
package app.common;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.drameren.ui.R;
import com.alsania.ui.ShowSelfApp;
import com.alsania.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class PhotoFiles {

    /**
     * 压缩photo文件
     *
     * @param mContext     Context
     * @param path         String
     * @param degreeOfProd int
     * @return File, or null when the image can't be decoded or written
     */
    public static File compressImage(Context mContext, String path, int degreeOfProd) {
        File folder = new File(Utils.getSdcardPath() + "/DCIM/photo");
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Two calls in the same millisecond get the same name; the delete below clears any earlier
        // file so the new write replaces it.
        File file = new File(folder, System.currentTimeMillis() + ".jpg");

        if (file.exists()) {
            file.delete();
        }
        try {
            ExifInterface exif = new ExifInterface(path);
            int oritention = exif.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            BitmapFactory.Options options = new BitmapFactory.Options();
            // This first decode reads only the width and height, without allocating pixels.
            options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			options.inJustDecodeBounds = false;
			int h = options.outHeight;
			int w = options.outWidth;
			// downscale so the image fits within 720x1280
			int be = 1;
			// Picks the larger of the two rounded ratios. For a 3000 wide by 4000 high photo,
			// 4000/1280 rounds to 3 and 3000/720 rounds to 4, so be is 4; the decoder may round
			// the sample size down to a power of two.
			if (h > 1280 || w > 720) {
				int beHeight = Math.round(h / 1280.0F);
				int beWidth = Math.round(w / 720.0F);
				if (beWidth < beHeight) {
					be = beHeight;
				} else {
					be = beWidth;
				}
			}
			if (be <= 0)
				be = 1;
			options.inSampleSize = be;
			Bitmap bm = BitmapFactory.decodeFile(path, options);
			
	        Matrix mM = new Matrix(); 
			// -1 means follow the EXIF orientation; any other value, for example 90, is used as
			// the rotation in degrees instead.
			if(degreeOfProd!=-1){
				mM.setRotate(degreeOfProd);
			}else{
				mM.setRotate(Utils.exifOrientationToDegrees(oritention));
			}
	        // Filtering smooths the rotated pixels; the result is a new bitmap, so both bm and bmp
	        // are recycled after writing.
	        Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mM, true);
	        FileOutputStream fos = new FileOutputStream(file.getPath());
	        boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	        fos.close();
	        bm.recycle();
			bmp.recycle();
			// When compress reports failure, null is returned even though the file may already
			// exist on disk.
			if (!written) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		
		return file;
	}
	
	public static void clearPhotoDir(){
		try{
			File file = new File(Utils.getSdcardPath() + "/DCIM/photo");
			// If the photo folder is missing, the method returns before the cache folder is looked
			// at.
			if(!file.exists()){
				return ;
			}
			File[] files = file.listFiles();
			if(files.length > 0){
				for(File f : files){
					// Deletes only the direct entries; a non-empty subfolder fails to delete and
					// stays.
					f.delete();
				}
			}
			file = new File(AppPaths.cacheDirPath);
			if(!file.exists()){
				return ;
			}
			files = file.listFiles();
			if(files != null && files.length > 0){
				for(File f : files){
					f.delete();
				}
			}
		}catch(Exception e){}
	}
	
	public static void clearUploadCache(){
		try{
			File file = Utils.getUploadCacheDir(ShowSelfApp.getAppContext());
			if(!file.exists()){
				return ;
			}
			File[] files = file.listFiles();
			if(files.length > 0){
				for(File f : files){
					f.delete();
				}
			}
		}catch(Exception e){}
	}
	
	public static String getPhotoPath(Uri uri, Activity activity) {
        // A null Uri gives an empty string, while a bad extension gives null, so callers see three
        // kinds of result.
        if (uri == null) {
            return "";
        }
        String path = null;
        if (uri.toString().startsWith("content://")) {
            String[] proj = { MediaStore.Images.Media.DATA };
            @SuppressWarnings("deprecation")
            Cursor cursor = activity.managedQuery(uri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        } else if (uri.toString().startsWith("file://")) {
            path = uri.toString().substring(7);
        } else {
            path = uri.toString();
        }
        String lowerPath = path
        		.toLowerCase();
        // The check ignores case, so "IMG.JPG" passes; any other ending shows a toast and returns
        // null.
        if (!lowerPath.endsWith(".jpg") 
        		&& !lowerPath.endsWith(".png") && !lowerPath.endsWith(".jpeg")) {
        	Utils.showToast(ShowSelfApp.getInstance().getString(R.string.photo_error_format));
            return null;
        }
        return path;
    }
	
	/**
	 * Same output as compressImage (null when the image can't be decoded or written) but decodes at
	 * full resolution, with no downscaling.
	 */
	public static File compressImageSimple(String path,int degreeOfProd) {
		
		File folder = new File(Utils.getSdcardPath() + "/DCIM/photo");
		if (!folder.exists()) {
			folder.mkdirs();
		}
		File file = new File(folder, System.currentTimeMillis() + ".jpg");

		if (file.exists()) {
			file.delete();
		}
		try {
			ExifInterface exif = new ExifInterface(path);
			int oritention = exif.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = false;
			
			// A sample size of 1 keeps every pixel, so large photos use far more memory here than
			// in compressImage.
			options.inSampleSize = 1;
			Bitmap bm = BitmapFactory.decodeFile(path,options);
			
	        Matrix mM = new Matrix(); 
			if(degreeOfProd!=-1){
				mM.setRotate(degreeOfProd);
			}else{
				mM.setRotate(Utils.exifOrientationToDegrees(oritention));
			}
	        Bitmap bmp = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), mM, true);
            FileOutputStream fos = new FileOutputStream(file.getPath());
            boolean written = bmp.compress(Bitmap.CompressFormat.JPEG, 70, fos);
            fos.close();
            bm.recycle();
			bmp.recycle();
			if (!written) {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return file;
	}

	/** Compresses the photo at path for upload, as compressImage. */
	public static File processPhoto(Context context, String path, int degreeOfProd) {
		return compressImage(context, path, degreeOfProd);
	}
}
