package app.ffmpeg;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MediaInformationParser {

	/**
	 * <p>Extracts media information for the given {@code path}.
	 *
	 * @param path path or uri of the media
	 * @return media information
	 */
	public static MediaInformation getMediaInformation(String path) {
		// ffprobe is run quietly with JSON output covering both the format and the streams.
		final int rc = Config.nativeFFprobeExecute(new String[]{
				"-v", "error", "-hide_banner", "-print_format", "json", "-show_format", "-show_streams", "-i", path});

		// On a non-zero code the output from Config.statisticsCallback is logged as a warning and null is returned.
		if (rc == 0) {
			final String ffprobeJsonOutput = Config.getLastCommandOutput();
			try {
				final JSONObject mediaInformationJSON = new JSONObject(ffprobeJsonOutput);
				final JSONArray streamArray = mediaInformationJSON.optJSONArray("streams");
				final List<StreamInformation> streams = new ArrayList<>();
				if (streamArray != null) {
					for (int i = 0; i < streamArray.length(); i++) {
						// Array entries that are not objects are skipped.
						final JSONObject streamJson = streamArray.optJSONObject(i);
						if (streamJson != null) {
							streams.add(new StreamInformation(streamJson));
						}
					}
				}

				return new MediaInformation(mediaInformationJSON, streams);
			} catch (JSONException e) {
				Log.e("mobile-ffmpeg", "MediaInformation parsing failed.", e);
				e.printStackTrace();
			}
		} else {
			Log.w("mobile-ffmpeg", Config.getLastCommandOutput());
		}
		return null;
	}
}
