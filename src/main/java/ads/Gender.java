/*
 * Three gender values, UNKNOWN, MALE and FEMALE, in that ordinal order.
 */
package ads;

import androidx.annotation.RecentlyNonNull;

public enum Gender {
  @RecentlyNonNull UNKNOWN,
  @RecentlyNonNull MALE,
  @RecentlyNonNull FEMALE
}
