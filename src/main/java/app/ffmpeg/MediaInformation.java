package app.ffmpeg;

import java.util.List;

import org.json.JSONObject;

/**
 * <p>Media information class that holds all stream details and content format details.
 */
public class MediaInformation {

	/**
	 * Media information as json
	 */
	public final JSONObject json;

	/**
	 * Streams
	 */
	public final List<StreamInformation> streams;

	/**
	 * Constructor with json data.
	 *
	 * @param json json data
	 */
	public MediaInformation(JSONObject json, final List<StreamInformation> streams) {
		this.json = json;
		this.streams = streams;
	}

	/**
	 * Searches format properties to find the given {@code property}.
	 *
	 * @param property property name
	 * @return property value as string
	 */
	public String getProperty(final String property) {
		final JSONObject format = json.optJSONObject("format");
		if (format == null) {
			return null;
		} else {
			if (format.has(property)) {
				return format.optString(property);
			}
		}
		return null;
	}

	/**
	 * Value is returned exactly as ffprobe reports it, still as a string.
	 */
	public String getBitrate() {
		return getProperty("bit_rate");
	}

	public String getDuration() {
		return getProperty("duration");
	}
}
