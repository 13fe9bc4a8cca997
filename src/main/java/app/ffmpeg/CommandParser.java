package app.ffmpeg;

import com.arthenica.mobileffmpeg.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class CommandParser {
	public static final int SUCCESS_CODE = 0;

	static {
		new AtomicLong(3000);
	}

	/**
	 * It is very common to provide multiple arguments separated by spaces inside a single command
	 * statement. This method splits such arguments and executes the resulting argument array.
	 *
	 * @param command command string
	 * @return return code of the execution
	 */

	public static int splitArguments(String command) {

		final List<String> argumentList = new ArrayList<>();
		StringBuilder currentArgument = new StringBuilder();

		boolean singleQuoteStarted = false;
		boolean doubleQuoteStarted = false;

		for (int i = 0; i < command.length(); i++) {
			Character previousChar;
			if (i > 0) {
				previousChar = command.charAt(i - 1);
			} else {
				previousChar = null;
			}
			final char currentChar = command.charAt(i);

			// Runs of unquoted spaces never produce empty arguments.
			if (currentChar == ' ') {
				if (singleQuoteStarted || doubleQuoteStarted) {
					currentArgument.append(currentChar);
				} else if (currentArgument.length() > 0) {
					argumentList.add(currentArgument.toString());
					currentArgument = new StringBuilder();
				}
			} else if (currentChar == '\'' && (previousChar == null || previousChar != '\\')) {
				if (singleQuoteStarted) {
					singleQuoteStarted = false;
				} else if (doubleQuoteStarted) {
					currentArgument.append(currentChar);
				} else {
					singleQuoteStarted = true;
				}
			} else if (currentChar == '\"' && (previousChar == null || previousChar != '\\')) {
				if (doubleQuoteStarted) {
					doubleQuoteStarted = false;
				} else if (singleQuoteStarted) {
					currentArgument.append(currentChar);
				} else {
					doubleQuoteStarted = true;
				}
			} else {
				currentArgument.append(currentChar);
			}
		}

		// The last argument has no trailing space to flush it, so it is added here; an unclosed
		// quote still keeps its text.
		if (currentArgument.length() > 0) {
			argumentList.add(currentArgument.toString());
		}

		// The split argument array is passed to Config.nativeFFmpegExecute and its result is returned.
		return Config.nativeFFmpegExecute(0L, argumentList.toArray(new String[0]));
	}
}
