/*
 * Implementations decide when kept entries leave; callers choose per entry between an immediate
 * send and a deferred one.
 */
package app.core;

/**
 * Takes entries for upload: submit may send at once, enqueue only keeps, saveEnvelope writes the
 * kept ones to a file.
 */
public interface EventReporter {

    void saveEnvelope();

    void submit(Collector v);

    void enqueue(Collector collector);
}
