package app.ffmpeg;

import app.helper.ViewStringHelper;

/**
 * <p>Statistics entry for a FFmpeg execution.
 */
public class Statistics {

	/**
	 * Identifier of the FFmpeg execution that generated this log.
	 */
	public long executionId;

	/**
	 * The frame number of the last encoded frame.
	 */
	public int videoFrameNumber;

	/**
	 * Frames encoded per second.
	 */
	public float videoFps;

	/**
	 * Current quality.
	 */
	public float videoQuality;

	/**
	 * Size of the current file.
	 */
	public long size;

	/**
	 * The current time of the audio/video encoded in the output file.
	 */
	public int time;

	/**
	 * Current bitrate.
	 */
	public double bitrate;

	/**
	 * Processing speed.
	 */
	public double speed;

	/**
	 * All counters start at zero until values are filled in.
	 */
	public Statistics() {
		executionId = 0;
		videoFrameNumber = 0;
		videoFps = 0;
		videoQuality = 0;
		size = 0;
		time = 0;
		bitrate = 0;
		speed = 0;
	}

	@Override
	public String toString() {
		return ViewStringHelper.newBuilderTwo("Statistics{", "executionId=").append(executionId).append(", videoFrameNumber=").append(videoFrameNumber)
				.append(", videoFps=").append(videoFps).append(", videoQuality=").append(videoQuality).append(", size=").append(size)
				.append(", time=").append(time).append(", bitrate=").append(bitrate).append(", speed=").append(speed).append('}')
				.toString();
	}
}
