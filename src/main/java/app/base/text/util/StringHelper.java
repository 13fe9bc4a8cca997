/*
 * Static helpers that append strings to a caller's StringBuilder in argument order and, in some
 * variants, return the builder's whole text. The builder is changed in place, so any text already
 * in it stays in front of the new parts.
 */
package app.base.text.util;

import android.content.Context;

/**
 * String building steps the export uses for its paths.
 */
public final class StringHelper {
    private StringHelper() {
    }

    public static void appendFour(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first).append(second).append(third).append(fourth);
    }

    /**
     * Returns everything in the builder, not just the four parts appended here, because appendFour
     * writes into the same builder first.
     */
    public static String appendFourToString(StringBuilder builder, String first, String second, String third, String fourth) {
        appendFour(builder, first, second, third, fourth);
        return builder.toString();
    }

    public static String appendTwoToString(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    /** Appends the app's external files dir of the given type, then separator and name. */
    public static void appendExternalFilesDir(Context context, String type, StringBuilder builder, String separator, String name) {
        // The directory path comes first and name last, so with a path separator name ends up as
        // an entry inside that directory.
        builder.append(context.getExternalFilesDir(type).getAbsolutePath()).append(separator).append(name);
    }

    public static StringBuilder builderWith(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
