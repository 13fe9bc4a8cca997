/*
 * Each implementation adds its own content to the envelope it is given, under the name passed in.
 */
package app.core;

/**
 * Something queued for upload that puts itself into an envelope under a tag name.
 */
public interface Collector {

    void register(Envelope e, String collectorName);
}
