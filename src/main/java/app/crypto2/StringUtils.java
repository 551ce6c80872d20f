/*
 * Treats null and zero-length strings as empty; a single space counts as non-empty.
 */
package app.crypto2;

public class StringUtils {
	public static boolean isEmpty(String string){
		return string == null || string.length() <= 0;
	}
}
