/*
 * Declares three scaling modes as enum constants with no fields or methods.
 */
package app.view;

public enum ScaleType {

    PRESERVE_ASPECT_FIT,

    PRESERVE_ASPECT_CROP,

    CUSTOM
}
