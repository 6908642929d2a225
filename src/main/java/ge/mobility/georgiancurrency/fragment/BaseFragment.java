/*
 * Base fragment that keeps the app language and the favourite bank code in the private preferences
 * file "AppPreferenceFile". It applies the chosen language as the JVM default locale and as the
 * resource configuration. onCreate runs setupPreferences, which stores "en" or "nbg" when a value
 * is absent and otherwise re-applies the stored value. The typed getters and setters all share one
 * lazily opened SharedPreferences instance and commit each write synchronously. Preferences are
 * reached through getActivity, so these helpers need the fragment to be attached.
 */
package ge.mobility.georgiancurrency.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuCompat;
import android.view.MenuInflater;

import java.util.Locale;

public class BaseFragment extends Fragment {

    public static final String LANG_GEO = "ka";
    public static final String LANG_ENG = "en";
    public static final String LANG_RUS = "ru";
    public static final String FAVOURITE_BANK = "favouriteBank";
    public static final String APP_PREFERENCE = "AppPreferenceFile";
    public static final String DEFAULT_BANK_CODE = "nbg";
    public static final String DEFAULT_LANGUAGE_CODE = "en";

    /**
     * Preference key under which the language code is stored; unlike the other keys it is not
     * final.
     */
    public static String CURRENT_LANG = "currentLang";
    /**
     * Last locale applied by setLanguage. onConfigurationChanged re-imposes it.
     */
    protected Locale applicationLocale;

    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setupPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onCreateOptionsMenu(MenuCompat menu, MenuInflater inflater) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // An incoming configuration carries the device locale. Overwriting it keeps the app's
        // language across changes such as rotation. Nothing happens before setLanguage has run.
        if (applicationLocale != null) {
            newConfig.locale = applicationLocale;
            Locale.setDefault(applicationLocale);
            getResources().updateConfiguration(newConfig, getResources().getDisplayMetrics());
        }
    }

    /**
     * Checks data from shared preferences
     */
    protected void setupPreferences() {

        String currentLanguage = getLanguage();
        String favouriteBankCode = getFavouriteBank();
        // Null means nothing has been stored yet, so the language falls back to English ("en", the
        // same value as DEFAULT_LANGUAGE_CODE).
        if (currentLanguage == null) {
            this.setLanguage(LANG_ENG);
        }else{
            // The locale lives only in memory, so the stored language is re-applied to the
            // resources each time a fragment is created.
            this.setLanguage(currentLanguage);
        }

        if (favouriteBankCode == null) {
            this.setFavouriteBank(DEFAULT_BANK_CODE);
        } else {
            // Writing the value back through setFavouriteBank normalises it to lower case, for
            // example "NBG" to "nbg".
            this.setFavouriteBank(favouriteBankCode);
        }
    }

    /**
     * sets a new favourite bank code
     *
     * @param bankCode a new bank code
     */
    public void setFavouriteBank(String bankCode) {
        // Stored lower-cased; a null bankCode throws NullPointerException.
        this.setStringPreference(FAVOURITE_BANK, bankCode.toLowerCase());
    }

    /**
     * @return Language code
     */
    public String getLanguage(){
        return this.getStringPreference(CURRENT_LANG);
    }

    public String getFavouriteBank() {
        return this.getStringPreference(FAVOURITE_BANK);
    }

    public String getEnglishLanguage(){
        return LANG_ENG;
    }

    /**
     * sets a new language for all the app
     *
     * @param languageCode new language code
     */
    public void setLanguage(String languageCode) {

        // Built from the language code alone with no country, e.g. new Locale("ka").
        applicationLocale = new Locale(languageCode);
        Locale.setDefault(applicationLocale);
        Configuration config = new Configuration();
        config.locale = applicationLocale;
        // Updates the shared Resources, so strings loaded afterwards anywhere in the app use the
        // new locale.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());

        // Persisted after the locale is applied, so setupPreferences restores it on the next
        // onCreate.
        this.setStringPreference(CURRENT_LANG, languageCode);
    }

    private SharedPreferences getAppPreference(){
        // Opened once and cached. The first call must come while getActivity() is non-null, as it
        // is in onCreate.
        if(preferences==null){
            preferences = this.getActivity().getSharedPreferences(APP_PREFERENCE, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    public void setBoolPreference(String key, boolean bool) {

        SharedPreferences settings = this.getAppPreference();
        final SharedPreferences.Editor editor = settings.edit();

        editor.putBoolean(key, bool);
        // commit writes to disk synchronously on the calling thread; its boolean result is ignored
        // here and in the other setters.
        editor.commit();

    }

    public void setIntPreference(String key, int value) {
        SharedPreferences settings = this.getAppPreference();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void setFloatPreference(String key, float value) {

        SharedPreferences settings = this.getAppPreference();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    public void setStringPreference(String key, String value) {

        SharedPreferences settings = this.getAppPreference();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }

    public void setLongPreference(String key, long value) {

        SharedPreferences settings = this.getAppPreference();
        final SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * Missing keys return false, and the int, long and float getters return zero. An absent key
     * therefore looks the same as a stored false or 0.
     */
    public boolean getBoolPreference(String key) {

        SharedPreferences settings = this.getAppPreference();
        return settings.getBoolean(key, false);

    }

    public String getStringPreference(String key) {

        SharedPreferences settings = this.getAppPreference();
        // Returns null for a missing key; setupPreferences relies on this to detect a first run.
        return settings.getString(key, null);
    }

    public int getIntPreference(String key) {

        SharedPreferences settings = this.getAppPreference();
        return settings.getInt(key, 0);
    }

    public long getLongPreference(String key) {

        SharedPreferences settings = this.getAppPreference();
        return settings.getLong(key, 0);

    }

    public float getFloatPreference(String key) {

        SharedPreferences settings = this.getAppPreference();
        return settings.getFloat(key, 0.f);
    }

}
