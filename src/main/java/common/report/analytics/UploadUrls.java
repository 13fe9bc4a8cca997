/*
 * Reads its one address from the system property once, when the class is first loaded, so setting
 * the property later changes nothing.
 */
package common.report.analytics;

/**
 * The addresses envelopes are posted to, tried in order. The code names no address, so the one
 * used comes from the system property analytics.upload.url and stays on this machine when unset.
 */
public class UploadUrls {

    public static final String[] urls = {
            System.getProperty("analytics.upload.url", "http://127.0.0.1/")
    };
}
