/*
 * Rounds a size up to the next multiple of 16; for example, 17 gives 32 and 32 stays 32.
 */
package app.layout;

import android.annotation.TargetApi;

@TargetApi(18)
public class SizeAligner {
  public static int roundUpTo16(int size) {
    return ((int) Math.ceil(size / 16.0)) * 16;
  }
}
