/*
 * Empty type; Frame.layout stores one instance in its tiles array.
 */
package app.render.frame;

public class Tile {
}
