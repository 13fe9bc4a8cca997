/*
 * Writes each collection as a count followed by its items, with -1 marking null, so a null
 * collection and an empty one come back distinct after a round trip.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What LocalCache keeps on file: the current value of each identifier by name, and the changes
 * not yet reported.
 */
public class Store {

    public Map<String, AppSignature> signatures;
    public List<AppSignatureRecord> records;

    /** false drops the change records, once they have been reported. */
    public void setChanged(boolean changed) {
        // true leaves the records as they are; only false has an effect.
        if (!changed) {
            records = null;
        }
    }

    public void write(StreamWrapper out) throws IOException {
        out.writeInt(signatures == null ? -1 : signatures.size());
        if (signatures != null) {
            // Entries go out in the HashMap's iteration order, and read puts them back by key, so
            // that order carries no meaning.
            for (Map.Entry<String, AppSignature> e : signatures.entrySet()) {
                out.writeString(e.getKey());
                e.getValue().write(out);
            }
        }
        out.writeInt(records == null ? -1 : records.size());
        if (records != null) {
            for (AppSignatureRecord r : records) {
                r.write(out);
            }
        }
    }

    public void read(StreamWrapper in) throws IOException {
        int n = in.readInt();
        // A count of 0 gives an empty map and -1 gives null; a negative count skips the loop, so
        // the null map is never touched.
        signatures = n < 0 ? null : new HashMap<String, AppSignature>();
        for (int i = 0; i < n; i++) {
            String key = in.readString();
            AppSignature s = new AppSignature();
            s.read(in);
            signatures.put(key, s);
        }
        n = in.readInt();
        // As with the map, a negative count leaves records null and the loop does not run.
        records = n < 0 ? null : new ArrayList<AppSignatureRecord>(n);
        for (int i = 0; i < n; i++) {
            AppSignatureRecord r = new AppSignatureRecord();
            r.read(in);
            records.add(r);
        }
    }
}
