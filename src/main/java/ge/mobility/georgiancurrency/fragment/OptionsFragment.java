/*
 * Runs the settings screen. Language is chosen among en, ka and ru, with check marks, and a list
 * of banks comes from GeoCurrencyService on a background task; tapping a bank stores it as the
 * favourite. onAttach must run first because it binds the host activity as optionsToMainActivity.
 * onCreateView then finds the views and calls getOptionsView, which sets texts, fonts and
 * listeners and finally starts getBanks. Changes reach the rest of the app through the host
 * callback, the shared preferences, and BaseActivity's static filterCounter, filterCounter2 and
 * filterBankName.
 */
package ge.mobility.georgiancurrency.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.activity.BaseActivity;
import ge.mobility.georgiancurrency.entity.Bank;
import ge.mobility.georgiancurrency.exception.DataException;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.TypefaceSpan;
import ge.mobility.georgiancurrency.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class OptionsFragment extends BaseFragment {
    private ListView mBankNames;
    private TextView english;
    private TextView georgian;
    private TextView russian;
    private ImageView enArrow;
    private ImageView kaArrow;
    private ImageView ruArrow;
    private RelativeLayout en_layout;
    private RelativeLayout ka_layout;
    private RelativeLayout ru_layout;
    /**
     * One shared service instance fetches the bank list.
     */
    private GeoCurrencyService mGeoCurrency = GeoCurrencyService.getInstance();
    /**
     * Starts empty and is replaced by the fetched list after each successful getBanks.
     */
    private List<Bank> mListOfBanks = new ArrayList<Bank>();
    /**
     * Set in onAttach. The language listeners call it after each switch.
     */
    private optionsToMainActivity mMainActivityCallBack;
    /**
     * The row click listeners inside the adapter read this field to redraw the list, so it always
     * points at the adapter currently shown.
     */
    private OptionsAdapter mOptionsAdapter;
    private TextView selectLanguageText;
    private TextView selectMainBank;
    private ImageButton mOptionsLogo;
    /**
     * The address the logo tap opens in a viewer app.
     */
    String url = "http://vendor.example";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the framework would not call onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Both items must already be in the menu, because they are dereferenced below. They are
        // hidden while this screen is shown.
        MenuItem refresh = menu.findItem(R.id.action_refresh);
        MenuItem myMenu = menu.findItem(R.id.action_settings);
        refresh.setVisible(false);
        myMenu.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_options_layout, container, false);
        mBankNames = (ListView) view.findViewById(R.id.banks_list);
        english = (TextView) view.findViewById(R.id.en_language);
        georgian = (TextView) view.findViewById(R.id.ka_language);
        russian = (TextView) view.findViewById(R.id.ru_language);
        en_layout = (RelativeLayout) view.findViewById(R.id.en_layout);
        ka_layout = (RelativeLayout) view.findViewById(R.id.ka_layout);
        ru_layout = (RelativeLayout) view.findViewById(R.id.ru_layout);
        enArrow = (ImageView) view.findViewById(R.id.en_arrow);
        kaArrow = (ImageView) view.findViewById(R.id.ka_arrow);
        ruArrow = (ImageView) view.findViewById(R.id.ru_arrow);

        mOptionsLogo = (ImageButton) view.findViewById(R.id.imageView3);

        mOptionsLogo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // Throws ActivityNotFoundException if no installed app handles ACTION_VIEW for
                // this URI.
                startActivity(i);
            }
        });

        selectMainBank = (TextView) view.findViewById(R.id.main_bank_text);
        selectLanguageText = (TextView) view.findViewById(R.id.main_language_text);
        // Must come after all the findViewById calls above, because getOptionsView uses every one
        // of these fields.
        getOptionsView();
        return view;
    }


    public void getBanks() {
        // doInBackground runs on a worker thread and onPostExecute on the main thread. AsyncTask
        // makes the exception field written in the background visible to onPostExecute.
        new AsyncTask<Integer, Void, List<Bank>>() {

            // Belongs to this single task instance. It is non-null only when the fetch threw,
            // which selects the error branch in onPostExecute.
            private DataException exception = null;

            @Override
            protected List<Bank> doInBackground(Integer... params) {
                List<Bank> banksList = null;
                try {
                    // The bank names come back in the current language, so a fetch after a
                    // language switch shows them translated.
                    banksList = mGeoCurrency.getBanks(getLanguage()).getData();
                } catch (DataException e) {
                    exception = e;
                    e.printStackTrace();
                }
                return banksList;
            }

            @Override
            protected void onPostExecute(List<Bank> banksList) {
                super.onPostExecute(banksList);
                // A fragment that has left its activity has no screen to show the banks or the
                // dialog on; it fetches again when it is shown again.
                if (!isAdded()) {
                    return;
                }
                // There are three outcomes: a thrown DataException shows the dialog, a null list
                // with no exception changes nothing, and a list replaces the adapter.
                if (exception == null) {
                    if (banksList != null) {
                        for (int i = 0; i < banksList.size(); i++) {
                            // The favourite is stored in lower case, as in the row click below,
                            // and upper-cased here, so it matches a bank code such as "TBC" from
                            // "tbc". If several codes matched, the last one wins.
                            if (getFavouriteBank() != null
                                    && banksList.get(i).getCode().equals(getFavouriteBank().toUpperCase())) {
                                BaseActivity.filterBankName = banksList.get(i).getName();
                            }
                        }
                        mListOfBanks = banksList;
                        // A new adapter is built on every fetch, so rows always reflect
                        // mListOfBanks and the current favourite.
                        mOptionsAdapter = new OptionsAdapter(getActivity(), R.layout.drawer_layout, mListOfBanks);
                        mBankNames.setAdapter(mOptionsAdapter);
                    }
                } else {
                    setupPreferences();
                    SpannableString title = new SpannableString(getResources().getString(R.string.no_internet_description));
                    // The span covers the whole message, so it is drawn in the current language's
                    // font; the title is left empty.
                    title.setSpan(new TypefaceSpan(getActivity(), getLanguage(), Typeface.NORMAL), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
                    alertDialogBuilder.setTitle("");
                    // The dialog cannot be dismissed by back or by tapping outside, only by OK.
                    // The positive button closes the dialog by itself, so its listener has nothing
                    // to do.
                    alertDialogBuilder.setMessage(title).setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }

        }.execute();
    }

    /**
     * The first pass checks only the current language's arrow, so the other two keep the image
     * from the layout. A language switch calls this method again, which reads every text anew,
     * re-registers the three listeners and fetches the banks again in the new language.
     */
    public void getOptionsView() {
        if (getLanguage().equals("en")) {
            enArrow.setImageResource(R.drawable.check);
        }
        if (getLanguage().equals("ka")) {
            kaArrow.setImageResource(R.drawable.check);
        }
        if (getLanguage().equals("ru")) {
            ruArrow.setImageResource(R.drawable.check);
        }
        english.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        georgian.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        russian.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        english.setText(getResources().getString(R.string.english_language));
        georgian.setText(getResources().getString(R.string.georgian_language));
        russian.setText(getResources().getString(R.string.russian_language));
        selectLanguageText.setText(getResources().getString(R.string.options_language));
        selectLanguageText.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        selectMainBank.setText(getResources().getString(R.string.main_bank));
        selectMainBank.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));

        // Each language listener does nothing if that language is already active. Otherwise it
        // stores the language, moves the check to its own arrow and disables the other two, tells
        // the host through the callback, sets filterCounter2 to the same value as onAttach, and
        // rebuilds the screen through getOptionsView.
        en_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (!getLanguage().equals("en")) {
                    setLanguage("en");
                    enArrow.setImageResource(R.drawable.check);
                    kaArrow.setImageResource(R.drawable.check_disabled);
                    ruArrow.setImageResource(R.drawable.check_disabled);
                    mMainActivityCallBack.drawerLanguageChange();
                    BaseActivity.filterCounter2 = 3;
                    getOptionsView();
                }

            }
        });
        ka_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getLanguage().equals("ka")) {
                    setLanguage("ka");
                    kaArrow.setImageResource(R.drawable.check);
                    enArrow.setImageResource(R.drawable.check_disabled);
                    ruArrow.setImageResource(R.drawable.check_disabled);
                    mMainActivityCallBack.drawerLanguageChange();
                    BaseActivity.filterCounter2 = 3;
                    getOptionsView();
                }
            }
        });

        ru_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!getLanguage().equals("ru")) {
                    setLanguage("ru");
                    ruArrow.setImageResource(R.drawable.check);
                    kaArrow.setImageResource(R.drawable.check_disabled);
                    enArrow.setImageResource(R.drawable.check_disabled);
                    mMainActivityCallBack.drawerLanguageChange();
                    BaseActivity.filterCounter2 = 3;
                    getOptionsView();
                }
            }
        });
        // Runs last, after the listeners are in place; each call starts a new background fetch.
        getBanks();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        BaseActivity.filterCounter2 = 3;
        try {
            mMainActivityCallBack = (optionsToMainActivity) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }


    /**
     * Each row is inflated anew, with convertView ignored, so a row never keeps the star or logo
     * of the bank it showed before. Rows alternate backgrounds by position: even positions such as
     * 0 and 2 are light grey, and odd ones are white.
     */
    public class OptionsAdapter extends ArrayAdapter<Bank> {

        List<Bank> mBankList = null;

        public OptionsAdapter(Context context, int resource, List<Bank> objects) {
            super(context, resource, objects);
            this.mBankList = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View rowView = inflater.inflate(R.layout.fragment_options_list_view, parent, false);
            RelativeLayout rowlayout = (RelativeLayout) rowView.findViewById(R.id.options_list_view_items);
            if(position % 2 == 0){
                rowlayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
            }else{
                rowlayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            ImageView logo = (ImageView) rowView.findViewById(R.id.bank_logo);
            ImageView starIcon = (ImageView) rowView.findViewById(R.id.star);
            final Bank currentBank = mBankList.get(position);

            // The star image is only changed for the favourite; every other row keeps the layout's
            // default image. Comparison is against the code in lower case, matching how it is
            // stored.
            if(getFavouriteBank() != null){
                if(getFavouriteBank().equals(currentBank.getCode().toLowerCase())){
                    starIcon.setImageResource(R.drawable.star);
                }
            }

            rowlayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stores the code in lower case under "favouriteBank" and publishes the bank's
                    // name through BaseActivity. notifyDataSetChanged then redraws every row, so
                    // the star moves to this bank at once.
                    setStringPreference("favouriteBank", currentBank.getCode().toLowerCase());
                    BaseActivity.filterCounter = 2;
                    BaseActivity.filterBankName = currentBank.getName();
                    mOptionsAdapter.notifyDataSetChanged();

                }
            });


            // Only these exact upper-case codes get a logo; any other code keeps the default image
            // from the row layout.
            if ("NBG".equals(currentBank.getCode())) {
                logo.setImageResource(R.drawable.nbg);
            }
            if ("BOG".equals(currentBank.getCode())) {
                logo.setImageResource(R.drawable.bog);
            }
            if ("TBC".equals(currentBank.getCode())) {
                logo.setImageResource(R.drawable.tbc);
            }
            if ("BR".equals(currentBank.getCode())) {
                logo.setImageResource(R.drawable.respublika);
            }
            if ("BSB".equals(currentBank.getCode())) {
                logo.setImageResource(R.drawable.basis);
            }
            if ("BC".equals(currentBank.getCode())) {
                logo.setImageResource(R.drawable.konstanta);
            }

            TextView name = (TextView) rowView.findViewById(R.id.Currency_name);
            name.setTypeface(Utils.getAppFont(getContext(), getLanguage()));
            name.setText(currentBank.getName());
            return rowView;
        }

    }

    /**
     * Implemented by the host activity. drawerLanguageChange is called once after each actual
     * language switch, never when the chosen language is already active.
     */
    public interface optionsToMainActivity {
        public void drawerLanguageChange();
    }


}
