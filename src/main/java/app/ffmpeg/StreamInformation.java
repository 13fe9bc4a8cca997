package app.ffmpeg;

import org.json.JSONObject;

/**
 * <p>Stream information class that holds all stream details.
 */
public class StreamInformation {

	/**
	 * Constructor with json data.
	 *
	 * @param json json data
	 */
	public StreamInformation(JSONObject json) {
	}
}
