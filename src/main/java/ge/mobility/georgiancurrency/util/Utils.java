/*
 * Static helpers for closing streams, blank checks, loading language-specific typefaces from
 * assets, reading resource strings and stripping phone numbers down to digits.
 */
package ge.mobility.georgiancurrency.util;

import android.content.Context;
import android.graphics.Typeface;

import java.io.IOException;
import java.io.InputStream;

public class Utils {
	
	
	public static void closeStreamQuietly(InputStream inputStream) {
		if (inputStream != null) {
			try {
				// An IOException from close is ignored, and a null stream is skipped.
				inputStream.close();
			} catch (IOException e) {}
		}
	}

	public static boolean isBlank(String s) {
		// The literal text "null" in any case counts as blank, as do null and whitespace-only
		// strings.
		return s == null || s.trim().length() == 0 || s.equalsIgnoreCase("null");
	}
	
	public static Typeface getFont(final Context ctx, final String lang) {
		Typeface tf;
		// Georgian and Russian share one font file; any other language, including null, gets the
		// regular fallback.
		if ("ka".equals(lang) || "ru".equals(lang)) {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/bpg_arial_2009.ttf");
		} else {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/helvetica_roman.otf");
		}

		return tf;
	}
	/**
	 * Returns null for any language other than ka, ru or en; ru and en load the same file.
	 */
	public static Typeface getAppFont(final Context ctx, final String lang) {
		Typeface tf = null;
		if ("ka".equals(lang)) {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/geo_a.ttf");
		} 
		if ("ru".equals(lang)) {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/drawer_font.otf");
		}
		if ("en".equals(lang)) {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/drawer_font.otf");
		} 

		return tf;
	}
	
	public static Typeface getBoldFont(final Context ctx, final String lang) {
		Typeface tf;
		// Only ka uses the shared bpg file; every other language, including null, loads the bold
		// one.
		if ("ka".equals(lang)) {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/bpg_arial_2009.ttf");
		} else {
			tf = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/helvetica_bold.otf");
		}

		return tf;
	}


	public static String getString(Context ctx, int id) {
		return ctx.getResources().getString(id);
	}
	
	/**
	 * Keeps only digit characters, e.g. "+1 (555) 010-2" becomes "15550102", and input without
	 * digits gives an empty string; blank input or "null" returns null.
	 */
	public static String clearPhoneNumber(String phone) {
		if (isBlank(phone)) {
			return null;
		} else {
			StringBuilder number = new StringBuilder();
			for (Character sign : phone.toCharArray()) {
				if (Character.isDigit(sign)) {
					number.append(sign);
				}
			}
			return number.toString();
		}
	}
}
