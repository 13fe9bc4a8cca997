/*
 * An empty class with no fields or methods.
 */
package app.gallery.snap.drawable;

public class Placeholder {
}
