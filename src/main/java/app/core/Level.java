/*
 * With a single constant, Message2 writes ordinal 0, or -1 for a null level.
 */
package app.core;

/**
 * Where a report comes from.
 */
public enum Level {
    LEGIT
}
