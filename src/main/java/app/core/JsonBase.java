/*
 * A plain holder; setEnabled changes only the flag and leaves key and value as they were.
 */
package app.core;

/**
 * A key with an integer value, and whether it is in use.
 */
public class JsonBase {

    public String key;
    public int value;
    public boolean enabled;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
