/*
 * Empty class with no fields or methods of its own.
 */
package app.anim2;

public class EmptyHolder {
}
