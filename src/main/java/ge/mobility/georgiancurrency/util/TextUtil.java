/*
 * Treats whitespace-only strings as absent by returning null for them.
 */
package ge.mobility.georgiancurrency.util;

public class TextUtil {

	public static String checkString(String text) {

		final String newText = text.trim();
		// Returns the untrimmed original, so " a " stays " a "; a null argument throws
		// NullPointerException.
		return (newText.length() == 0) ? null : text;
	}

}
