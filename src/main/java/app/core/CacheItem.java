/*
 * Subclasses report whether the identifier can be read and supply its current value. apply fills
 * signature and records for key from a Store. signature is null when the store has no map or no
 * entry for key. records stays null, not empty, when no record matches.
 */
package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * One identifier that LocalCache watches: key is its name, signature its last value and records
 * its changes not yet reported.
 */
public abstract class CacheItem {

    public String key;
    public AppSignature signature;
    public List<AppSignatureRecord> records;

    /** Whether this identifier can be read here. */
    public abstract boolean isValid();

    /** The identifier's value now, or null when it can't be had. */
    public abstract String fetchValue();

    /** Takes this identifier's value and change records from the store. */
    public void apply(Store store) {
        // Replaces any signature taken from an earlier store.
        signature = store.signatures == null ? null : store.signatures.get(key);
        // Cleared first so that applying a second store keeps only that store's records.
        records = null;
        if (store.records != null) {
            for (AppSignatureRecord r : store.records) {
                // A null key matches no record; matches are kept in the store's order.
                if (key != null && key.equals(r.name)) {
                    if (records == null) {
                        records = new ArrayList<>();
                    }
                    records.add(r);
                }
            }
        }
    }
}
