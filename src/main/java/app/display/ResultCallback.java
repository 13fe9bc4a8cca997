/*
 * Single-method interface, so a lambda taking the result string can implement it.
 */
package app.display;

/**
 * 结果回调
 */
public interface ResultCallback {
    void onResult(String result);
}
