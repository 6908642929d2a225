/*
 * Shows one bank's currency rates in a two-page pager, buy on page 0 and sell on page 1, with two
 * tab labels that switch pages and are recoloured when the page changes. getCurrency runs a
 * background task that loads the bank's rate list and, for its display name, the bank list in the
 * current language. Back on the main thread it builds a fresh ViewPagerAdapter, sets the name and
 * stops the spinning refresh view. onCreateView, onResume and the refresh menu item each start
 * such a load for the field code. The pages report list scrolls through onCurrencyScroll, which
 * keeps the two lists aligned.
 */
package ge.mobility.georgiancurrency.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.activity.BaseActivity;
import ge.mobility.georgiancurrency.adapter.CurrencyScrollListener;
import ge.mobility.georgiancurrency.adapter.ViewPagerAdapter;
import ge.mobility.georgiancurrency.entity.Bank;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.exception.DataException;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.CustomViewPager;
import ge.mobility.georgiancurrency.util.TypefaceSpan;
import ge.mobility.georgiancurrency.util.Utils;

import java.util.List;

/**
 * Fragment for showing details about one bank with two pages displaying buy sell tabs inside
 */
public class CurrencyFragment extends BaseFragment implements CurrencyScrollListener {

	private TextView mBankName;
	private LinearLayout mBuySell;
	private TextView mButtonBuy;
	private TextView mButtonSell;
	private CustomViewPager mViewpager;
	/**
	 * Shared service instance; getCurrency calls it from the background thread.
	 */
	private GeoCurrencyService mCurrency = GeoCurrencyService.getInstance();
	private ImageButton mMobilityLogo;
	/**
	 * The refresh menu item; while a load runs its action view is the rotating image from
	 * getAnimation, and it is set back to null when the load ends.
	 */
	private MenuItem refresh;
	private View view;
	public static int sleepFlag = -1; 
	boolean flag = true;
	String url = "http://vendor.example";
	/**
	 * Null until the first successful load; each later load replaces it.
	 */
	ViewPagerAdapter pagerAdapter;
	private static final String KEY_CURRENCY_OBJECT = "calculator";
	private static final String KEY_BANKNAME = "bankname";
	/**
	 * The menu's second item (index 1); it is disabled while a load runs and enabled again when
	 * results are shown.
	 */
	private MenuItem options;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		refresh = menu.findItem(R.id.action_refresh);
		// setActionView returns the same item, kept in refresh so that the spinner can be cleared
		// when the load started in onCreateView finishes.
		refresh = MenuItemCompat.setActionView(refresh, getAnimation());
		options = menu.getItem(1);
		options.setEnabled(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		case R.id.action_refresh:

			// Shows the rotating image on the pressed item until the reload ends.
			MenuItemCompat.setActionView(item, getAnimation());

			// Resets two static fields shared through BaseActivity before the reload.
			BaseActivity.flagCurrencyFromMainActivity = -1;
			BaseActivity.filterCounter2 = -1;
	        // Reloads for the current code; getCurrency does not read the null item argument.
	        getCurrency(code, null, getLanguage());  
	        // The pager stays hidden until onPostExecute makes it visible again.
	        mViewpager.setVisibility(View.INVISIBLE);
	        options.setEnabled(false);
			Log.i("TAG", "refresh pressed =>");
			return result;

		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/**
	 * Bank code for every load; set in onCreateView and reused by the refresh item and onResume.
	 */
	String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		view = inflater.inflate(R.layout.fragment_currency_layout, container,false);
		
		Log.i("lifecycle", "onCreateView");
		
		setupPreferences();
		
		
		mBankName = (TextView) view.findViewById(R.id.Currency_name);
		mBankName.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
		mBuySell = (LinearLayout) view.findViewById(R.id.Buy_Sell);
		mButtonBuy = (TextView)view.findViewById(R.id.Button_buy);
		mButtonSell =(TextView) view.findViewById(R.id.Button_sell);
		mViewpager = (CustomViewPager) view.findViewById(R.id.Detailpager );
		mMobilityLogo = (ImageButton)view.findViewById(R.id.Currency_mobilityLogo);
		mButtonBuy.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
		mButtonSell.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
		mMobilityLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);

				i.setData(Uri.parse(url));

				startActivity(i);
				
			}
		});
		// Starts from the favourite bank, upper-cased; a Bank passed under "message" replaces it
		// and its name is shown at once, before the load ends.
		code = getFavouriteBank().toUpperCase();
		Bundle bundle = getArguments();
		// The fragment must be created with arguments, because bundle is used without a null
		// check.
		if(null != bundle.getParcelable("message")){
			Bank object = bundle.getParcelable("message");
			chosenBankName = object.getName();
			mBankName.setText(object.getName());
			code = object.getCode();
			Log.i("bundlidan", "shesrulda draweris click");
		}
		
		// The first load starts here; onResume starts another one right after the view is created.
		getCurrency(code, null, getLanguage());
		// For "NBG" the buy/sell tabs are hidden and swiping is turned off, so only page 0 is
		// reachable.
		if(code.equals("NBG")){
			mBuySell.setVisibility(View.GONE);
			mViewpager.setPagingEnabled(false);
		}
		else{
			mBuySell.setVisibility(View.VISIBLE);
		}
		
		// Keeps the tab colours in step with swipes: position 0 marks buy, any other position
		// marks sell.
		mViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if(position == 0){
					mButtonBuy.setBackgroundColor(Color.parseColor("#2FCEB8"));
					mButtonSell.setBackgroundColor(Color.parseColor("#333333"));	
				}
				else
				{
					mButtonSell.setBackgroundColor(Color.parseColor("#2FCEB8"));
					mButtonBuy.setBackgroundColor(Color.parseColor("#333333"));
				}
					
				
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
				
			}
		});
		
		// A tap paints the tabs itself and moves to page 0; onPageSelected then applies the same
		// colours.
		mButtonBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mButtonBuy.setBackgroundColor(Color.parseColor("#2FCEB8"));
				mButtonSell.setBackgroundColor(Color.parseColor("#333333"));
				mViewpager.setCurrentItem(0);
				
				
			}
		});
		
		// Same as the buy tab, but for page 1.
		mButtonSell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mButtonSell.setBackgroundColor(Color.parseColor("#2FCEB8"));
				mButtonBuy.setBackgroundColor(Color.parseColor("#333333"));
				mViewpager.setCurrentItem(1);
				
				
			}
		});
	
		return view;
	}
	
	 @Override
	public void onResume() {
		 // Reloads each time the fragment resumes, so rates and names follow the current language.
		 getCurrency(code, null, getLanguage());
		 Log.i("lifecycle", "onResume");
		 super.onResume();
		
	}
	@Override
	public void onPause() {
		// Skipped until a first load has created the adapter.
		if(pagerAdapter != null)
		{
			pagerAdapter.notifyDataSetChanged();
		}
		Log.i("lifecycle", "onPause");
		super.onPause();
	}
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Log.i("lifecycle", "onDestroyView");
		// getActionView can fail when no action view is set; that exception is swallowed so the
		// cleanup below still runs.
		try {
			MenuItemCompat.getActionView(refresh).clearAnimation();
		} 
		catch (Exception e) {}
		refresh = MenuItemCompat.setActionView(refresh, null);
		mViewpager.setVisibility(View.VISIBLE);
        options.setEnabled(true);
		
	}
	/**
	 * Inflates the refresh image and starts an endlessly repeating rotation on it; each call
	 * returns a new view.
	 */
	public View getAnimation() {
		ImageView iv;
		Animation rotation;
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		iv = (ImageView) inflater.inflate(R.layout.action_refresh, null);
		rotation = AnimationUtils.loadAnimation(getActivity().getApplication(), R.anim.refresh_rotate);
		rotation.setRepeatCount(Animation.INFINITE);
		iv.startAnimation(rotation);
		return iv;		
	}
	/**
	 * The page on show leads: when its list scrolls, the other page is moved to its position.
	 * The scrolls of the page that follows are not passed back, or the two would pull each other.
	 */
	@Override
	public void onCurrencyScroll(int listViewIndex, int index) {
		if (pagerAdapter != null && listViewIndex == mViewpager.getCurrentItem()) {
			// 1 - listViewIndex gives the other page: 0 becomes 1 and 1 becomes 0.
			pagerAdapter.scroll(1 - listViewIndex);
		}
	}

	private String chosenBankName;
	/**
	 * Each call starts a separate AsyncTask; code and language are final so the task can capture
	 * them.
	 */
	public void getCurrency(final String code, final MenuItem item, final String language){
		new AsyncTask<Integer, Void, List<Currency>>(){
			// Per-task results, written in doInBackground and read in onPostExecute.
			List<Currency> mCurrencyList = null;
			private DataException exception = null;
			private String bankNameDifLangage = null;
			
			@Override
			protected List<Currency> doInBackground(Integer... params) {
			
			try {
				// Either service call may throw DataException; that ends the try with exception
				// set and mCurrencyList possibly still null.
				mCurrencyList = mCurrency.getBankCurrency(code, language).getData();
				Log.i("ragaca", language);
				List<Bank> mBankList = mCurrency.getBanks(language).getData();
				// Linear search of all banks for the upper-cased code; the last match wins, and
				// the name stays null if none matches.
				for(int i = 0; i< mBankList.size();i++)
				{
					if(mBankList.get(i).getCode().equals(code.toUpperCase()))
						{
						bankNameDifLangage = mBankList.get(i).getName();
						}
						
				}
				
				
			} 
			catch (DataException e) {
				exception = e;
				e.printStackTrace();
			}
				
				return mCurrencyList;
			}
			@Override
			protected void onPreExecute() {
				super.onPreExecute();

			}
			
			@Override
			protected void onPostExecute(List<Currency> result) {
				super.onPostExecute(result);
				// A fragment that has left its activity has no screen to show the rates or the
				// dialog on; it fetches again when it is shown again.
				if (!isAdded()) {
					return;
				}
				// On failure, shows a dialog that cannot be cancelled, with the localized
				// no-internet text in the app font; OK only closes it.
				if(exception != null){
					setupPreferences();
					SpannableString title = new SpannableString(getResources().getString(R.string.no_internet_description));
					title.setSpan(new TypefaceSpan(getActivity(), getLanguage(), Typeface.NORMAL), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

					AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
					alertDialogBuilder.setTitle("");
					alertDialogBuilder
							.setMessage(title)
							.setCancelable(false)
							.setPositiveButton("OK",new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,int id) {

								}
							});
					// refresh is null if the menu has not been created yet; then the spinner step
					// is skipped.
					if(refresh != null)
			        {
					try {
						MenuItemCompat.getActionView(refresh).clearAnimation();
					} 
					catch (Exception e) {}
						refresh = MenuItemCompat.setActionView(refresh, null);
			        	mViewpager.setVisibility(View.VISIBLE);
			        }
					AlertDialog alertDialog = alertDialogBuilder.create();


					alertDialog.show();
				}
				else {
				// Clearing the adapter first removes the old pages before the new adapter's pages
				// are attached.
				mViewpager.setAdapter(null);
				// The new adapter gets the rate list, the localized bank name and the code.
				pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(),result, bankNameDifLangage, code);
				mViewpager.setAdapter(pagerAdapter);
				// Replaces any name shown from the arguments with the localized one.
				mBankName.setText(bankNameDifLangage);
				if(refresh != null)
			        {
					try {
						MenuItemCompat.getActionView(refresh).clearAnimation();
					} 
					catch (Exception e) {}
						refresh = MenuItemCompat.setActionView(refresh, null);
			        	mViewpager.setVisibility(View.VISIBLE);
			            options.setEnabled(true);
			        }
			}
				
				
			}
		}.execute();
	}
	
	
	
}
