package ge.mobility.georgiancurrency.util;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

public class CustomFontHelper {

    /**
     * Sets the view's typeface from the font at assetPath in the app's assets.
     */
    public static void setCustomFont(TextView textView, String assetPath, Context context) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), assetPath));
    }
}
