/*
 * Enumerates ad error kinds, each carrying a fixed human-readable message that toString returns
 * instead of the constant name.
 */
package ads;

import androidx.annotation.RecentlyNonNull;

public enum AdErrorCode {
  @RecentlyNonNull INVALID_REQUEST("Invalid Ad request."),
  @RecentlyNonNull NO_FILL("Ad request successful, but no ad returned due to lack of ad inventory."),
  @RecentlyNonNull NETWORK_ERROR("A network error occurred."),
  @RecentlyNonNull INTERNAL_ERROR("There was an internal error.");

  public final String message;

  private AdErrorCode(String str) {
    this.message = str;
  }

  @Override
  @RecentlyNonNull
  public String toString() {
    // String concatenation and logging therefore show the message sentence, while name() still
    // yields the constant name.
    return this.message;
  }
}
