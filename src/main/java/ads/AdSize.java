/*
 * Wraps a Google Mobile Ads size so callers use this type, with preset sizes built from a width
 * and height, and equality, hashing and text all taken from the wrapped size.
 */
package ads;

import androidx.annotation.RecentlyNonNull;

/**
 * An ad size wrapping a Google Mobile Ads size delegate; equality and hash follow the delegate.
 */
@Deprecated
public final class AdSize {
    public final com.google.android.gms.ads.AdSize delegate;
    @RecentlyNonNull
    public static final AdSize SMART_BANNER = new AdSize(-1, -2, "mb");
    @RecentlyNonNull
    public static final AdSize BANNER = new AdSize(320, 50, "mb");
    @RecentlyNonNull
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "as");
    @RecentlyNonNull
    public static final AdSize FULL_BANNER = new AdSize(468, 60, "as");
    @RecentlyNonNull
    public static final AdSize LEADERBOARD = new AdSize(728, 90, "as");
    @RecentlyNonNull
    public static final AdSize WIDE_SKYSCRAPER = new AdSize(160, 600, "as");

    /**
     * The string argument is ignored and only width and height reach the delegate, so two sizes
     * with equal dimensions but different strings compare equal.
     */
    public AdSize(int i, int i2, String str) {
        this(new com.google.android.gms.ads.AdSize( i,  i2));
    }

    @Override
    public boolean equals(@RecentlyNonNull Object obj) {
        // A null argument fails instanceof and returns false despite the annotation.
        if (!(obj instanceof AdSize)) {
            return false;
        }
        return this.delegate.equals(((AdSize) obj).delegate);
    }

    @Override
    public int hashCode() {
        // Hashes the delegate, matching equals, so equal sizes produce equal hash codes.
        return this.delegate.hashCode();
    }

    @Override
    @RecentlyNonNull
    public String toString() {
        return this.delegate.toString();
    }

    public AdSize(@RecentlyNonNull com.google.android.gms.ads.AdSize size) {
        this.delegate = size;
    }
}
