package app.display;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.preference.PreferenceManager;

import app.config.AppConfig;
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
		return new File(ViewStringHelper.appendTwoStrings(new StringBuilder().append(videosDir.getPath()), File.separator, fileName));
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
	    // The default folder name depends on AppConfig.isCamera.
	    if(AppConfig.isCamera())
	    {
	    	return SharePre.getString("preference_save_location", "Camera");
	    }
	    return SharePre.getString("preference_save_location", "VideoEditor");
	}
}
