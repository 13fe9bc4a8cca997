/*
 * url rewrites only addresses that begin with the fixed prefix. It swaps that prefix for the
 * property's value and keeps the rest of the address, and every other address comes back
 * unchanged. The property is read on every call.
 */
package app.core;

/**
 * The content server of themes, fonts, stickers and animations: the code names it as
 * http://203.0.113.10, which the system property content.server replaces when set (runs and tests
 * point it at a server on this machine).
 */
public final class ContentServer {

    private static final String FIXED = "http://203.0.113.10";

    private ContentServer() {
    }

    /** The given address, on the server that content.server names. */
    public static String url(String address) {
        // Example: with content.server set, the fixed prefix followed by /fonts/a.ttf becomes the
        // property's value followed by /fonts/a.ttf. When the property is unset, the address is
        // returned as it was.
        return address.startsWith(FIXED)
                ? System.getProperty("content.server", FIXED) + address.substring(FIXED.length())
                : address;
    }
}
