package app.ffmpeg;

/**
 * <p>A functional interface to receive notifications of FFmpeg execution statistics.
 */
@FunctionalInterface
public interface StatisticsCallback {

	/**
	 * <p>Triggered for each FFmpeg execution statistics.
	 *
	 * @param statistics statistics entry for a FFmpeg execution
	 */
	void apply(Statistics statistics);
}
