/*
 * Shows one currency of one bank in a two-page buy/sell pager built by DetailPagerAdapter from the
 * Currency in the arguments. The arguments also give the bank name, the bank code and a boolean
 * that picks the starting page. The buy and sell tabs switch pages and are recoloured on every
 * page change, as in CurrencyFragment. The refresh and settings menu items are hidden. Building
 * the view sets two static fields on BaseActivity.
 */
package ge.mobility.georgiancurrency.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.activity.BaseActivity;
import ge.mobility.georgiancurrency.adapter.DetailPagerAdapter;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.util.CustomViewPager;
import ge.mobility.georgiancurrency.util.Utils;

public class DetailedCalculator extends BaseFragment{
	/**
	 * Argument keys; the boolean for the start page is read under the literal "BOOLEAN".
	 */
	private static final String CURRENCY_CALCULATE = "calculator";
	private static final String GIVEN_BANK_NAME = "BANKNAME";
	private static final String GIVEN_BANK_CODE = "BANKCODE";
	
	private TextView mDetailedBank;
	private LinearLayout mBuySellLayout;
	private TextView mButtonBuy;
	private TextView mButtonSell;
	private String givenBank;
	/**
	 * True starts on page 0 (buy), false on page 1 (sell).
	 */
	private boolean mBsFlag;
	private CustomViewPager mDetailpager;
	private Currency object;
	private View detailedView;
	private ImageButton mMobilityLogo;
	String url = "http://vendor.example";
	private String code;
	private String mcode;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem refresh = menu.findItem(R.id.action_refresh);
		// Both items must exist in the menu, because findItem results are used without a null
		// check.
		refresh.setVisible(false);
		
		MenuItem myMenu = menu.findItem(R.id.action_settings);
		myMenu.setVisible(false);
		super.onCreateOptionsMenu(menu, inflater);
	}
	
	@Override
	public void onAttach(Activity activity) {
		
		super.onAttach(activity);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {

		case R.id.action_refresh:
			// Rebuilds the pager from the same Currency object; no new data is loaded.
			DetailPagerAdapter refAdapter = new DetailPagerAdapter(getChildFragmentManager(),object);
			mDetailpager.setAdapter(refAdapter);
			return result;
				
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		detailedView = inflater.inflate(R.layout.detail_buy_sell, container,false);
		mButtonBuy = (TextView) detailedView.findViewById(R.id.Detail_buying);
		mButtonSell = (TextView) detailedView.findViewById(R.id.Detail_selling);
		mDetailedBank = (TextView) detailedView.findViewById(R.id.Detail_BankNAme);
		mBuySellLayout = (LinearLayout) detailedView.findViewById(R.id.Detail_converter);
		mMobilityLogo = (ImageButton) detailedView.findViewById(R.id.Detail_mobilityLogo);
		
		mDetailedBank.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
		mButtonBuy.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
		mButtonSell.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
		
		// Sets two static fields shared through BaseActivity each time the view is built.
		BaseActivity.filterCounter = 0;
		BaseActivity.flagCurrencyFromMainActivity = 2;
		
		mMobilityLogo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent i = new Intent(Intent.ACTION_VIEW);

				i.setData(Uri.parse(url));

				startActivity(i);
				
			}
		});
		
		// The fragment must be created with arguments, and the bank code must not be null, since
		// both are used without checks.
		Bundle destination = getArguments();
		
		givenBank = destination.getString(GIVEN_BANK_NAME);
		mBsFlag = destination.getBoolean("BOOLEAN");
		mDetailedBank.setText(givenBank);
		object = destination.getParcelable(CURRENCY_CALCULATE);
		code = destination.getString(GIVEN_BANK_CODE);
		DetailPagerAdapter myAdapter = new DetailPagerAdapter(getChildFragmentManager(),object);
		mDetailpager = (CustomViewPager) detailedView.findViewById(R.id.Detailpager);
		mDetailpager.setAdapter(myAdapter);
		// For true only the page is set and the tab colours are left unchanged; for false page 1
		// is selected and the sell tab is marked.
		if(mBsFlag){
			mDetailpager.setCurrentItem(0);
		}
		else if(!mBsFlag){
			mDetailpager.setCurrentItem(1);
			mButtonSell.setBackgroundColor(Color.parseColor("#2FCEB8"));
			mButtonBuy.setBackgroundColor(Color.parseColor("#333333"));
		}

		// For "NBG" the tabs are hidden and swiping is turned off, so the start page cannot be
		// changed.
		if(code.equals("NBG")){
			mBuySellLayout.setVisibility(View.GONE);
			mDetailpager.setPagingEnabled(false);
		}
		
		// Keeps the tab colours in step with swipes: position 0 marks buy, any other position
		// marks sell.
		mDetailpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mButtonBuy.setBackgroundColor(Color.parseColor("#2FCEB8"));
					mButtonSell.setBackgroundColor(Color
							.parseColor("#333333"));

				} else {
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
				mDetailpager.setCurrentItem(0);
			}
		});

		// Same as the buy tab, but for page 1.
		mButtonSell.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mButtonSell.setBackgroundColor(Color.parseColor("#2FCEB8"));
				mButtonBuy.setBackgroundColor(Color.parseColor("#333333"));
				mDetailpager.setCurrentItem(1);
			}
		});
		

		
		return detailedView;
	}

	
	
	
}
