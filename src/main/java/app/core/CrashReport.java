/*
 * Wraps a failure as a message: either a throwable rendered into stack-trace text or a plain
 * string, stamped with the current time, flagged and given Level.LEGIT. As a collector, a report
 * attaches itself to an envelope under the tag named after the collector, creating the tag and its
 * lists when they are absent.
 */
package app.core;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;

public class CrashReport extends Message2 implements Collector {

    public CrashReport(Throwable throwable) {
        this.time = System.currentTimeMillis();
        this.setFlag(true);
        this.level = Level.LEGIT;
        String result = null;

        try {
            Writer w = new StringWriter();
            PrintWriter writer = new PrintWriter(w);

            // The full trace is printed first, then each cause again on its own, so cause frames
            // can appear twice in the text; if printing throws, message stays null.
            throwable.printStackTrace(writer);
            Throwable cause = throwable.getCause();

            while (cause != null) {
                cause.printStackTrace(writer);
                cause = cause.getCause();
            }

            result = w.toString();

            writer.close();
            w.close();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        this.message = result;
    }

    public CrashReport(String s) {
        this.time = System.currentTimeMillis();
        this.setFlag(true);
        this.level = Level.LEGIT;
        this.message = s;
    }

    @Override
    public void register(Envelope e, String collectorName) {

        Tag tag = null;

        // The first tag whose name equals collectorName is used, so collectorName must be non-null
        // whenever the envelope already has tags.
        if (e.tags != null && e.tags.size() > 0) {
            for (Tag t : e.tags) {
                if (collectorName.equals(t.name)) {
                    tag = t;
                    break;
                }
            }
        }

        // With no matching tag, a new one is appended, so later calls for the same name reuse it;
        // registering the same report twice adds it twice.
        if (tag == null) {
            tag = new Tag();
            tag.name = collectorName;

            if (e.tags == null) {
                e.tags = new ArrayList<>();
            }

            e.tags.add(tag);
        }

        if (tag.collectors == null) {
            tag.collectors = new ArrayList<>();
        }

        tag.collectors.add(this);
    }
}
