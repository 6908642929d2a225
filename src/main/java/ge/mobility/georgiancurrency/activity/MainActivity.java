/*
 * Hosts the main screen: a navigation drawer listing banks and a content frame whose fragment is
 * swapped as the user moves between a bank's rates, the calculator and the options. onCreate
 * inflates the layout, starts getBanks and wires the drawer. getBanks fetches the bank list in the
 * stored language on a background thread, fills the drawer and adds the first CurrencyFragment for
 * the favourite bank. getBanks2 repeats the fetch only to rebuild the drawer adapter after a bank
 * is picked or the language changes. Fragments reach back through the ButtonPressListener and
 * options callbacks, and each later swap uses replace with the back stack so Back returns to the
 * previous view.
 */
package ge.mobility.georgiancurrency.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.adapter.BankAdapter;
import ge.mobility.georgiancurrency.adapter.ViewPagerAdapter;
import ge.mobility.georgiancurrency.entity.Bank;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.exception.DataException;
import ge.mobility.georgiancurrency.fragment.CurrencyFragment;
import ge.mobility.georgiancurrency.fragment.CurrencyViewPager;
import ge.mobility.georgiancurrency.fragment.DetailedCalculator;
import ge.mobility.georgiancurrency.fragment.OptionsFragment;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.TypefaceSpan;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements CurrencyViewPager.ButtonPressListener, OptionsFragment.optionsToMainActivity
{
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private MenuItem options;
    private ViewPager mViewpager;
    /**
     * Service obtained from GeoCurrencyService.getInstance, the same call IntroActivity uses.
     */
    private GeoCurrencyService mGeoCurrency = GeoCurrencyService.getInstance();
    private List<Bank> mListOfBanks = new ArrayList<Bank>();
    ViewPagerAdapter pagerAdapter;
    /**
     * Bundle keys under which onListItemPressed stores the currency, bank code and bank name for
     * DetailedCalculator.
     */
    private static final String CURRENCY_CALCULATE = "calculator";
    private BankAdapter mBankAdapter;
    FrameLayout contentFrame;
    private List<Currency> listOfCurrencesFromIntroActivity = null;
    /**
     * The bank last tapped in the drawer; null until then, and passed to each new BankAdapter.
     */
    Bank currentBankForDrawer = null;
    Bundle bundle;
    private final static String GIVEN_BANK_CODE = "BANKCODE";
    private final static String GIVEN_BANK_NAME = "BANKNAME";
    /**
     * bundle2 carries the arguments for the first CurrencyFragment added by getBanks.
     */
    Bundle bundle2;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // super.onCreate applies the stored language first, so the layout inflated next uses it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        bundle2 = new Bundle();
        bundle = getIntent().getExtras();

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        contentFrame = (FrameLayout) findViewById(R.id.content_frame);

        if(listOfCurrencesFromIntroActivity!=null){
            flagCurrencyFromMainActivity=1;
        }

        // The drawer list gets its adapter only when this task finishes, so until then it has no
        // rows to tap.
        getBanks();

        mDrawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Tapping a drawer row opens that bank: the Bank goes to a new CurrencyFragment
                // under "message", and currentBankForDrawer is updated before getBanks2 so the
                // rebuilt adapter receives the tapped bank.
                final Bank bankObject = mBankAdapter.getItem(position);
                CurrencyFragment frag = new CurrencyFragment();
                Bundle args = new Bundle();
                currentBankForDrawer = bankObject;
                args.putParcelable("message", bankObject);
                frag.setArguments(args);
                mDrawerLayout.closeDrawer(Gravity.LEFT);
                getBanks2();
                //There is different bank
                filterCounter = 2;
                // Static flags shared through BaseActivity: 2 replaces the 1 set by IntroActivity,
                // and the tapped bank's name and a reset flag go with it.
                filterBankName = bankObject.getName();
                flagCurrencyFromMainActivity = -1;

                // Replace plus addToBackStack lets Back return to the previous fragment in the
                // content frame.
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, frag);
                ft.addToBackStack(null);
                ft.commit();
            }
        });

        // The toggle ties the action bar's home icon to opening and closing the drawer.
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.drawable.ic_navigation_drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            @Override
            public void onDrawerClosed(View view) {
                super.onDrawerClosed(view);
            }

            /** Called when a drawer has settled in a completely open state. */
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // BaseActivity's override reapplies the app locale first; then the toggle updates its
        // indicator for the new configuration.
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toggle consumes taps on the home icon to open or close the drawer; other items are
        // matched by id, and settings opens OptionsFragment before the call falls through to
        // super.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            Log.i("mes","if-shi vart");
            return true;

        }else {

            switch (item.getItemId()) {

                case R.id.action_settings:
                    openOptions();
                    break;

            }

            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.main_activity_actions, menu);

        // Keeps the second item of the inflated menu, so main_activity_actions must define at
        // least two items or getItem throws.
        options = menu.getItem(1);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Called after state restore so the drawer indicator matches whether the drawer is open.
        mDrawerToggle.syncState();
    }



    public void getBanks() {
        new AsyncTask<Integer, Void, List<Bank>>() {
            DataException exception = null;
            @Override
            protected List<Bank> doInBackground(Integer... params) {
                // Rereads the stored language and bank and reapplies the locale before the fetch,
                // so getLanguage returns the current choice.
                setupPreferences();
                List<Bank> banksList;
                try {
                    banksList = mGeoCurrency.getBanks(getLanguage()).getData();
                } catch (DataException e) {
                    exception = e;
                    e.printStackTrace();
                    return null;
                }

                return banksList;

            }

            @Override
            protected void onPostExecute(List<Bank> banksList) {
                super.onPostExecute(banksList);
                // A failed fetch shows a non-cancellable dialog whose OK finishes this activity,
                // with the message styled in the stored language's typeface.
                if(exception != null) {
                    // A screen that the user has left has no window left to show the dialog in.
                    if (isFinishing()) {
                        return;
                    }

                    setupPreferences();
                    SpannableString  title = new SpannableString (getResources().getString(R.string.no_internet_description));
                    title.setSpan(new TypefaceSpan(getApplication(),getLanguage(),Typeface.NORMAL) , 0, title.length(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);


                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilder.setTitle("");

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





                try {
                    CurrencyFragment frag = new CurrencyFragment();
                    mListOfBanks = banksList;
                    mBankAdapter = new BankAdapter(getApplication(), R.layout.drawer_layout, mListOfBanks, getLanguage(), currentBankForDrawer, getFavouriteBank());

                    mDrawerList.setAdapter(mBankAdapter);
                    bundle2.putParcelableArrayList("fromMainActivity",(ArrayList<? extends Parcelable>) listOfCurrencesFromIntroActivity);

                    // Finds the favourite bank by comparing codes with the stored code uppercased,
                    // e.g. stored "nbg" matches a bank with code "NBG"; if none matches, index 0
                    // stays and the first bank's name is used.
                    int favouriteIndex = 0;
                    for(int i=0;i<banksList.size();i++){
                        if(banksList.get(i).getCode().equals ( getFavouriteBank().toUpperCase())){
                            favouriteIndex=i;
                            break;
                        }
                    }
                    // With an empty list, get(0) throws; the catch below prints it and no
                    // CurrencyFragment is added.
                    bundle2.putString("currentBankName",banksList.get(favouriteIndex).getName());



                    frag.setArguments(bundle2);
                    // Added rather than replaced and kept off the back stack, so this first
                    // fragment is the base of the content frame.
                    getSupportFragmentManager().beginTransaction().add(R.id.content_frame, frag).commit();





                }

                catch (Exception e) {

                    e.printStackTrace();
                }


            }

        }.execute();
    }

    public void openOptions(){
        OptionsFragment opFrag = new OptionsFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, opFrag);
        ft.addToBackStack(null);
        ft.commit();
    }




    @Override
    public void onListItemPressed(Currency object,String bankName,String bankCode,boolean flag){

        // Callback from CurrencyViewPager: packs the currency and bank details into the arguments,
        // then swaps in DetailedCalculator with a back-stack entry.
        DetailedCalculator calc = new DetailedCalculator();
        Bundle parcel = new Bundle();
        parcel.putParcelable(CURRENCY_CALCULATE, object);
        parcel.putString(GIVEN_BANK_NAME,bankName);
        parcel.putString(GIVEN_BANK_CODE, bankCode);
        // The flag travels under the literal key "BOOLEAN" rather than a constant.
        parcel.putBoolean("BOOLEAN",flag);
        calc.setArguments(parcel);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, calc);
        ft.addToBackStack(null);
        ft.commit();

    }




    @Override
    public void drawerLanguageChange()
    {
        // Called from OptionsFragment; only the drawer list is refetched, in the newly stored
        // language, while the current fragment stays.
        getBanks2();

    }

    /**
     * Unlike getBanks, a failed fetch shows no dialog and returns null, and success only rebuilds
     * the drawer adapter without touching the content frame.
     */
    public void getBanks2() {
        new AsyncTask<Integer, Void, List<Bank>>() {

            @Override
            protected List<Bank> doInBackground(Integer... params)
            {
                setupPreferences();
                List<Bank> banksList;
                try {
                    banksList = mGeoCurrency.getBanks(getLanguage()).getData();
                } catch (DataException e) {
                    e.printStackTrace();
                    return null;
                }

                return banksList;
            }

            @Override
            protected void onPostExecute(List<Bank> banksList) {
                super.onPostExecute(banksList);

                try {
                    // Any exception raised while building or setting the adapter is caught and
                    // printed; when the fetch failed the adapter is built with a null list.
                    mBankAdapter = new BankAdapter(getApplication(), R.layout.drawer_layout, banksList, getLanguage(), currentBankForDrawer, getFavouriteBank());
                    mDrawerList.setAdapter(mBankAdapter);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }.execute();
    }
}
