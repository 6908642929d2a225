/*
 * One page of the buy/sell pager: a list of a bank's currencies shown by a CurrencyAdapter, where
 * checkFlag true means page 0 and false means page 1. It saves its list, name, flag and code in
 * the instance state and reads them back in onCreate after re-creation. A tap on a row goes to the
 * hosting activity's ButtonPressListener, and scrolls go to the parent fragment's
 * CurrencyScrollListener. scrollTo and getCurrentPosition let the host align this list with the
 * other page.
 */
package ge.mobility.georgiancurrency.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.adapter.CurrencyAdapter;
import ge.mobility.georgiancurrency.adapter.CurrencyScrollListener;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment included in Buy sell viewpager to show one tab
 * 
 */
public class CurrencyViewPager extends BaseFragment {
	private GeoCurrencyService mCurrency = GeoCurrencyService.getInstance();
	private ListView mcurrencyListview;
	private List<Currency> mList;
	private TextView mCurrencyLoading;
	private CurrencyAdapter mCurrencyAdapter;
	private ProgressBar mCurrencyProgress;
	private String bankName;
	/**
	 * True for page 0 and false for page 1, as the scroll listener maps it; it is also passed to
	 * the adapter and to row taps.
	 */
	private boolean checkFlag;
	private String recCode;
	private static final String KEY_LIST = "list";
	private static final String KEY_NAME = "name";
	private static final String KEY_FLAG = "flag";
	private static final String KEY_CODE = "code";
	
	/**
	 * The framework re-creates fragments through this constructor. onCreate then takes the list,
	 * the name, the flag and the code back from the saved state.
	 */
	public CurrencyViewPager(){
	}
	/**
	 * Used when the page is created directly with its data.
	 */
	public CurrencyViewPager(List<Currency> myList, String name, boolean flag, String code){
		
		this.mList =myList;
		this.bankName = name;
		this.checkFlag = flag;
		this.recCode = code;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a re-created fragment restores its fields; otherwise the constructor values stay.
		if (savedInstanceState != null) {
			mList = savedInstanceState.getParcelableArrayList(KEY_LIST);
			bankName = savedInstanceState.getString(KEY_NAME);
			checkFlag = savedInstanceState.getBoolean(KEY_FLAG);
			recCode = savedInstanceState.getString(KEY_CODE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Copies into an ArrayList for putParcelableArrayList; mList must not be null here, or the
		// copy throws.
		outState.putParcelableArrayList(KEY_LIST, new ArrayList<Currency>(mList));
		outState.putString(KEY_NAME, bankName);
		outState.putBoolean(KEY_FLAG, checkFlag);
		outState.putString(KEY_CODE, recCode);
	}
	 ButtonPressListener buttonListener;
	 /**
	  * The activity receives the tapped currency together with this page's bank name, code and
	  * flag.
	  */
	 public interface ButtonPressListener{
		 public void onListItemPressed(Currency currencyObject, String bankName, String bankCode, boolean flag);
		}	 
		@Override
		public void onAttach(Activity activity) {
			
			super.onAttach(activity);
			
				try {
					// The hosting activity must implement ButtonPressListener; if it does not,
					// attaching fails with a ClassCastException.
					buttonListener = (ButtonPressListener) activity;
				} catch (ClassCastException e) {
					throw new ClassCastException(activity.toString()+ " must implement onButtonPressed");
				}
		}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listbuy, container,false);
		mcurrencyListview = (ListView) view.findViewById(R.id.BuyList);
		mCurrencyAdapter = new CurrencyAdapter(getActivity(),R.layout.currency_row, mList, checkFlag, getLanguage());
		mCurrencyAdapter.notifyDataSetInvalidated();
		mcurrencyListview.setAdapter(mCurrencyAdapter);
		
		mcurrencyListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
					// The row's currency is taken from the adapter by position.
					Currency currencyObject = mCurrencyAdapter.getItem(position);
					buttonListener.onListItemPressed(currencyObject, bankName, recCode, checkFlag);
			}
		});
		// Reports each scroll, as page 0 (buy) or 1 (sell), to the fragment that hosts the pages.
		mcurrencyListview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				((CurrencyScrollListener) getParentFragment()).onCurrencyScroll(checkFlag ? 0 : 1, firstVisibleItem);
			}
		});
		
		return view;
	}

	/**
	 * Scrolls the list so that position is its first row, as getCurrentPosition reads it. Does
	 * nothing before onCreateView has run.
	 */
	public void scrollTo(int position) {
		if (mcurrencyListview != null) {
				mcurrencyListview.smoothScrollToPositionFromTop(position, 0);
		}
	}
	public int getCurrentPosition(){
		// Unlike scrollTo, there is no null check here, so this may only be called after
		// onCreateView.
		return mcurrencyListview.getFirstVisiblePosition();
	}
}
