/*
 * Decodes the server's reply as an int, then a flag, then two more ints only when that flag is
 * true.
 */
package app.core;

import java.io.IOException;

/**
 * The server's answer to an upload: a result code (1 is accepted) and, when sent, a report policy
 * of type and interval or size.
 */
public class EnvelopeResponse {

    public int resultCode;
    public int[] policy;

    public void read(StreamWrapper in) throws IOException {
        resultCode = in.readInt();
        if (in.readBool()) {
            policy = new int[] {in.readInt(), in.readInt()};
        } else {
            // Cleared so that a reused response never keeps an earlier reply's policy.
            policy = null;
        }
    }
}
