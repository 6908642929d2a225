/*
 * Shows the splash screen while it tries to fetch rates for the stored favourite bank, then either
 * starts MainActivity or reports that the data could not be loaded. onCreate starts an AsyncTask
 * whose background step calls GeoCurrencyService with the favourite bank code and stored language.
 * Its onPostExecute runs on the main thread and chooses between an error dialog and a delayed
 * start of MainActivity. Preference access repeats BaseActivity's logic against the same file and
 * keys, since this screen extends the plain Activity and not BaseActivity. Only success or failure
 * of the fetch decides what happens next.
 */
package ge.mobility.georgiancurrency.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Window;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.exception.DataException;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.TypefaceSpan;

import java.util.List;
import java.util.Locale;

public class IntroActivity extends Activity {
    /**
     * Service obtained from GeoCurrencyService.getInstance, the same call MainActivity uses.
     */
    private GeoCurrencyService mCurrency = GeoCurrencyService.getInstance();
    /**
     * These keys and defaults repeat BaseActivity's values so both screens read and write the same
     * stored language and bank.
     */
    public static final String APP_PREFERENCE = "AppPreferenceFile";
    public static final String FAVOURITE_BANK = "favouriteBank";
    public static final String DEFAULT_BANK_CODE = "nbg";
    public static final String DEFAULT_LANGUAGE_CODE = "en";// по умолчанию
    public static String CURRENT_LANG = "currentLang";
    /**
     * Lazily filled by getAppPreference and kept for the life of this activity.
     */
    private SharedPreferences preferences;
    protected Locale applicationLocale;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this precedes
        // setContentView.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);

        // getActionBar exists from API 11; the check requires a level above it, and the bar is
        // hidden so the splash layout shows without it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            getActionBar().hide();
        }
        // The fetch runs asynchronously, so the layout set next is shown while it is in progress.
        getCurrency(getFavouriteBank());

        setContentView(R.layout.activity_intro);

    }

    public void getCurrency(final String code) {
        new AsyncTask<Integer, Void, List<Currency>>() {
            // Task fields carry state from the background step to onPostExecute: the caught error,
            // the start time of the fetch and the computed delay.
            private DataException exception = null;
            private long currentTime = 0;
            private long sleepTime = 0;

            @Override
            protected List<Currency> doInBackground(Integer... params) {
                List<Currency> mCurrencyList;
                try {
                    // A DataException is kept in exception and null is returned, which
                    // onPostExecute takes as the failure signal.
                    mCurrencyList = mCurrency.getBankCurrency(code, getLanguage()).getData();
                } catch (DataException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                return mCurrencyList;
            }

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread just before doInBackground, so this
                // timestamp marks the start of the fetch for the minimum splash time.
                currentTime = System.currentTimeMillis();
            }

            @Override
            protected void onPostExecute(List<Currency> result) {
                super.onPostExecute(result);

                if(exception != null){
                    // A splash that the user has left has no window left to show the dialog in.
                    if (isFinishing()) {
                        return;
                    }

                    // Rewrites and reapplies the stored language before the message string is
                    // read, so the dialog text comes from resources in that language.
                    setupPreferences();
                    SpannableString  title = new SpannableString (getResources().getString(R.string.no_internet_description));
                    // The span applies a typeface chosen by TypefaceSpan from the language across
                    // the whole message.
                    title.setSpan(new TypefaceSpan(getApplication(),getLanguage(),Typeface.NORMAL) , 0, title.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(IntroActivity.this);
                    alertDialogBuilder.setTitle("");

                    // The dialog cannot be cancelled, so OK is the only way out and it finishes
                    // this activity, ending the splash.
                    alertDialogBuilder
                            .setMessage(title)
                            .setCancelable(false)
                            .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,int id) {
                                    // if this button is clicked, close
                                    // current activity
                                    finish();

                                }
                            });

                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();



                    return;
                }



                // Keeps the splash up for at least 3000 ms from onPreExecute, waiting on the main
                // looper rather than blocking it. For example, a fetch taking 1200 ms waits
                // 1800 ms, and one taking 3500 ms does not wait.
                sleepTime = 3000 - (System.currentTimeMillis() - currentTime);
                // The intent carries no extras; the Handler created next binds to the main
                // thread's looper because onPostExecute runs there.
                final Intent i  = new Intent(getApplication(), MainActivity.class);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The static flag is set to 1 right before MainActivity starts;
                        // MainActivity's drawer sets it to 2 when another bank is picked.
                        BaseActivity.filterCounter=1;
                        startActivity(i);
                    }
                }, sleepTime);



            }
        }.execute();
    }


    /**
     * Same lazy caching as BaseActivity, but nothing clears the cached object here.
     */
    private SharedPreferences getAppPreference()
    {
        if (preferences == null)
        {
            preferences = getSharedPreferences(APP_PREFERENCE, MODE_PRIVATE);
        }
        return preferences;
    }


    /**
     *
     * Methods for get/set shared values
     */

    public String getStringPreference(String key)
    {
        return getAppPreference().getString(key, null);
    }


    public String getLanguage()
    {
        // Unlike BaseActivity's getter, falls back to "en" when no language is stored, so the
        // fetch always gets a language code.
        return getStringPreference(CURRENT_LANG) != null? getStringPreference(CURRENT_LANG) : DEFAULT_LANGUAGE_CODE;
    }

    public String getFavouriteBank()
    {
        // Falls back to "nbg" when none is stored, so on first launch the fetch asks for the "nbg"
        // rates.
        return getStringPreference(FAVOURITE_BANK) != null? getStringPreference(FAVOURITE_BANK) : DEFAULT_BANK_CODE;
    }

    /**
     * Both getters here already apply defaults, so this writes the current values back and,
     * through setLanguage, applies the locale.
     */
    protected void setupPreferences()
    {
        String currentLanguage = getLanguage();
        String favouriteBankCode = getFavouriteBank();

        if (currentLanguage == null)
        {
            setLanguage(DEFAULT_LANGUAGE_CODE);
        } else
        {
            setLanguage(currentLanguage);
        }

        if (favouriteBankCode == null)
        {
            setFavouriteBank(DEFAULT_BANK_CODE);
        } else
        {
            setFavouriteBank(favouriteBankCode);
        }
    }

    public void setFavouriteBank(String code)
    {
        // Stored lowercase, matching BaseActivity.
        setStringPreference(FAVOURITE_BANK, code.toLowerCase());
    }

    public void setLanguage(String languageCode)
    {
        applicationLocale = new Locale(languageCode);
        Locale.setDefault(applicationLocale);
        Configuration config = new Configuration();
        config.locale = applicationLocale;
        // Updates this activity's resources rather than the base context's, then persists the
        // code.
        getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        setStringPreference(CURRENT_LANG, languageCode);
    }


    public void setStringPreference(String key, String value)
    {
        SharedPreferences settings = getAppPreference();
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        // Synchronous write; the result is ignored.
        editor.commit();
    }
}
