/*
 * Provides the shared base for the app's screens: it keeps the chosen language and favourite bank
 * in one private preferences file, applies the stored language as the app locale, and holds static
 * flags that screens set for one another. onCreate runs setupPreferences, which reads the stored
 * language and bank, falls back to "en" and "nbg", writes them back and pushes the locale into the
 * resources. A subclass inflating layouts after super.onCreate therefore gets localized strings.
 * onConfigurationChanged reapplies that locale, and the typed get/set helpers all go through one
 * lazily cached SharedPreferences object.
 */
package ge.mobility.georgiancurrency.activity;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;

import java.util.Locale;

public class BaseActivity extends ActionBarActivity {
    private static final String LOG_TAG = "COMMON_LOG";

    /**
     * Fallback language stored by setupPreferences when no language has been saved yet.
     */
    public static final String DEFAULT_LANGUAGE_CODE = "en"; // по умолчанию
    /**
     * Fallback favourite bank code, kept lowercase to match what setFavouriteBank stores.
     */
    public static final String DEFAULT_BANK_CODE = "nbg";

    public static final String LANG_ENG = "en";
    /**
     * Only LANG_GEO is checked in this file; wrapInHtml uses it to choose the Georgian font.
     */
    public static final String LANG_GEO = "ka";
    public static final String LANG_RUS = "ru";

    /**
     * Name of the private preferences file; IntroActivity opens the same file with the same name
     * and keys, so these strings must stay equal in both.
     */
    public static final String APP_PREFERENCE = "AppPreferenceFile";
    public static final String FAVOURITE_BANK = "favouriteBank";
    public static String CURRENT_LANG = "currentLang";
    /**
     * These static fields live for the whole process and are shared by every screen; MainActivity
     * and IntroActivity write them when switching banks or starting the main screen.
     */
    public static int filterCounter = -1;
    public static int filterCounter2 = -1;
    public static String filterBankName = null;
    public static int flagCurrencyFromMainActivity=-1;
    public static String flagSelectedBankName = null;
    public static String flagSelectedBankCode = null;
    /**
     * Set by setLanguage and reapplied in onConfigurationChanged; null until the first setLanguage
     * call.
     */
    protected Locale applicationLocale;

    /**
     * Cached by getAppPreference and cleared in onPause, so the next access after a pause fetches
     * the object again.
     */
    private SharedPreferences preferences;

    /**
     * For logging
     */
    public static void log(String message) {
        // A null message is swapped for a fixed text so every call writes a line under LOG_TAG.
        if(message != null) {
            Log.i(LOG_TAG, message);
        } else {
            Log.i(LOG_TAG, "null value");
        }
    }

    protected void setupActionBar(){

        // The support action bar is null when the theme provides none, so the Up settings are
        // applied only when it exists.
        if(getSupportActionBar() != null){
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any subclass code that follows super.onCreate, so the locale is in place
        // before MainActivity inflates its layout.
        setupPreferences();
    }

    @Override
    protected void onPause(){
        super.onPause();
        preferences = null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The system hands over a configuration carrying the device locale; replacing it with the
        // app locale keeps a rotation or similar change from switching the UI back, and nothing is
        // done until setLanguage has set applicationLocale.
        if(applicationLocale != null) {
            newConfig.locale = applicationLocale;
            Locale.setDefault(applicationLocale);
            getBaseContext().getResources().updateConfiguration(newConfig, getBaseContext().getResources().getDisplayMetrics());
        }
    }

    protected void setupPreferences() {
        String currentLanguage = getLanguage();
        String favouriteBankCode = getFavouriteBank();

        // On first run both reads return null, so "en" and "nbg" are stored; otherwise the stored
        // values are written back, which also reapplies the locale through setLanguage.
        if (currentLanguage == null) {
            setLanguage(DEFAULT_LANGUAGE_CODE);
        } else {
            setLanguage(currentLanguage);
        }

        if (favouriteBankCode == null) {
            setFavouriteBank(DEFAULT_BANK_CODE);
        } else {
            setFavouriteBank(favouriteBankCode);
        }
    }

    public String getLanguage() {
        return getStringPreference(CURRENT_LANG);
    }

    public String getFavouriteBank() {
        return getStringPreference(FAVOURITE_BANK);
    }

    public void setLanguage(String languageCode) {
        // For example "ka" yields a Georgian locale that becomes the JVM default, is pushed into
        // the base context's resources so later string lookups use it, and is then persisted under
        // CURRENT_LANG.
        applicationLocale = new Locale(languageCode);
        Locale.setDefault(applicationLocale);
        Configuration config = new Configuration();
        config.locale = applicationLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setStringPreference(CURRENT_LANG, languageCode);
    }

    public void setFavouriteBank(String code) {
        // The code is stored lowercase, e.g. "NBG" becomes "nbg"; MainActivity uppercases it again
        // to match bank codes. A null code throws here.
        setStringPreference(FAVOURITE_BANK, code.toLowerCase());
    }


    /**
     * Getting the preference object
     */
    private SharedPreferences getAppPreference() {
        if(preferences == null) {
            preferences = getSharedPreferences(APP_PREFERENCE, MODE_PRIVATE);
        }
        return preferences;
    }


    /**
     * Methods for get/set shared values
     */
    public void setStringPreference(String key, String value) {
        SharedPreferences settings = getAppPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // commit writes synchronously; its boolean result is ignored, as in each setter below.
        editor.commit();
    }

    public void setBoolPreference(String key, boolean value) {
        SharedPreferences settings = getAppPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void setIntPreference(String key, int value) {
        SharedPreferences settings = getAppPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setFloatPreference(String key, float value) {
        SharedPreferences settings = getAppPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setLongPreference(String key, long value) {
        SharedPreferences settings = getAppPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Missing keys read as false, null or 0 depending on the getter; getStringPreference's null is
     * what setupPreferences tests to detect a first run.
     */
    public boolean getBoolPreference(String key) {
        return getAppPreference().getBoolean(key, false);
    }

    public String getStringPreference(String key) {
        return getAppPreference().getString(key, null);
    }

    public int getIntPreference(String key) {
        return getAppPreference().getInt(key, 0);
    }

    public long getLongPreference(String key) {
        return getAppPreference().getLong(key, 0);
    }

    public float getFloatPreference(String key) {
        return getAppPreference().getFloat(key, 0);
    }

    public void localize() {

    }

    public String wrapInHtml(String content, String lang) {
        StringBuilder builder = new StringBuilder();
        builder.append("<html>");
        builder.append("<head>");
        builder.append("<style>");

        builder.append("BODY, HTML {background: transparent}");

        builder.append("@font-face {");
        builder.append("font-family: \"My font\";");

        // Only "ka" selects the Georgian font file; any other value, null included, uses the other
        // bundled font.
        if(LANG_GEO.equals(lang)) {
            builder.append("src: url('file:///android_asset/fonts/bpg_arial_2009.ttf');");
        } else {
            builder.append("src: url('file:///android_asset/fonts/helvetica_roman.otf');");
        }

        builder.append("}");
        builder.append("html, body {");
        builder.append("font-family: 'My font', Verdana, sans-serif;");
        builder.append("font-style:normal;");
        builder.append("}");
        builder.append("</style>");
        builder.append("</head>");
        builder.append("<body>");
        builder.append(content);
        builder.append("</body>");
        builder.append("</html>");

        return builder.toString();
    }

}
