/*
 * Declares an empty public class with no fields or methods.
 */
package app.render.reserve;

public class Reserve {
}
