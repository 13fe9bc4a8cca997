package app.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import app.helper.ViewStringHelper;

import java.io.File;
import java.io.IOException;

// 存储帮助类
public class StorageHelper {

	public final Context context;

	public StorageHelper(Context context) {
		this.context = context;
	}

	public File getOrCreateFile(String fileName) throws IOException {
		File videosDir   = getSaveDir();
		if (!videosDir.exists()) {
			// A failed mkdirs throws an IOException with no message.
			if (!videosDir.mkdirs()) {
				throw new IOException();
			}

			// 新建后仍不是目录时，通知媒体扫描该路径
			if (! videosDir.isDirectory()) {
				String videoFolder = videosDir.getAbsolutePath();

				MediaScannerConnection.scanFile(context, new String[] { videoFolder }, null,
					new MediaScanListener(this, false, false, false));
			}
			
		}
		// Builds dir + separator + fileName. The file itself is not created here.
		return new File(ViewStringHelper.appendStringString(new StringBuilder().append(videosDir.getPath()), File.separator, fileName));
	}

	public File getSaveDir() {
		String name = getSaveLocationName();
		
		return resolveDirectory(name);
	}
	
	public static File resolveDirectory(String name) {
		// 删除尾部的 /
		if (name.length() > 0 && name.lastIndexOf('/') == name.length() - 1) {
			name = name.substring(0, name.length() - 1);
		}
		
		if (name.startsWith("/")) {
			// 使用绝对路径
			return new File(name);
		}
		// Relative names resolve under the public DCIM directory. For example, the default
		// "Camera" gives DCIM/Camera.
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), name);
	}
	
	public String getSaveLocationName() {
	    final SharedPreferences SharePre = PreferenceManager.getDefaultSharedPreferences(context);
	    // The default folder name depends on useCameraFolder().
	    if(useCameraFolder())
	    {
	    	return SharePre.getString("preference_save_location", "Camera");
	    }
	    return SharePre.getString("preference_save_location", "VideoEditor");
	}

	/**
	 * Whether outputs go to DCIM/Camera, beside the device's own photos: true when that folder
	 * exists. Otherwise they go to the app's own VideoEditor folder.
	 */
	public static boolean useCameraFolder() {
		return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera").isDirectory();
	}

	/**
	 * The clockwise rotation in degrees (0, 90, 180 or 270) that the image at the path needs to
	 * stand upright: the media store's value, else the file's EXIF orientation, else 0.
	 */
	public static int readOrientation(Context context, String path) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Images.Media.ORIENTATION }, MediaStore.Images.Media.DATA + "=?",
					new String[] { path }, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	/** The bitmap turned clockwise by the degrees; the same bitmap when there is nothing to turn. */
	public static Bitmap applyOrientation(int degrees, Bitmap bitmap) {
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
