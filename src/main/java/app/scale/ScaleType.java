/*
 * Enumerates the two scale modes, center-inside and center-crop.
 */
package app.scale;

public enum ScaleType {
	CENTER_INSIDE,
	CENTER_CROP
}
