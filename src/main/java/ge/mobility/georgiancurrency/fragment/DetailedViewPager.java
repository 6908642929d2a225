/*
 * Shows a two-currency calculator for one Currency that the creator passes in the arguments under
 * "DETAIL". The boolean flag picks the direction. When it is true, the foreign code is shown first
 * with the buy rate, and the result is amount × buy in GEL. When it is false, GEL is shown first
 * with the sell rate, and the result is amount ÷ sell. The flag goes into the saved state and is
 * read back in onCreate, so it survives re-creation. The Calculate button reads the typed amount,
 * rounds the result with round to four places, and scrolls the result into view.
 */
package ge.mobility.georgiancurrency.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.Utils;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class DetailedViewPager extends BaseFragment {

    private static final String KEY_CURRENCY_OBJECT = "calculator";
    private static final String KEY_BANKNAME = "bankname";
    private static final String KEY_FLAG = "flag";
    /**
     * Package-private. True means foreign → GEL using the buy rate; false means GEL → foreign
     * using the sell rate. onCreateView and the Calculate listener both read it each time.
     */
    boolean flag;
    private TextView mForeignCurrency;
    private TextView mNativeCurrency;
    private ImageView mConverter;
    private TextView mRate;
    private TextView mCalculateButton;
    private EditText mEdit;
    private TextView mResult;
    private ImageView mForeignFlag;
    private ImageView mNativeFlag;
    private TextView mRateCalculator;
    private RelativeLayout mLinearCalculator;
    private ScrollView mDetailScrollView;
    private double buy;
    private double sell;

    /**
     * The framework re-creates the fragment through this constructor; onCreate then takes the
     * direction back from the saved state.
     */
    public DetailedViewPager() {
    }

    /**
     * The direction is kept in this field, and in the saved state when the fragment is put away.
     */
    public DetailedViewPager(boolean flag) {
        this.flag = flag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On first creation there is no bundle, so the value given to the constructor stays.
        if (savedInstanceState != null) {
            flag = savedInstanceState.getBoolean(KEY_FLAG);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(KEY_FLAG, flag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View detailedView = inflater.inflate(R.layout.detail_calculator, container, false);

        mForeignCurrency = (TextView) detailedView.findViewById(R.id.Convert_Foreign);
        mNativeCurrency = (TextView) detailedView.findViewById(R.id.Convert_Native);
        mConverter = (ImageView) detailedView.findViewById(R.id.Detail_converter);
        mRate = (TextView) detailedView.findViewById(R.id.Calculator_Rate);
        mCalculateButton = (TextView) detailedView.findViewById(R.id.Calculator_calculate);
        mEdit = (EditText) detailedView.findViewById(R.id.Calculator_edit);
        mResult = (TextView) detailedView.findViewById(R.id.Calculator_Result);
        mForeignFlag = (ImageView) detailedView.findViewById(R.id.Calc_ForeignFlag);
        mNativeFlag = (ImageView) detailedView.findViewById(R.id.Calc_NativeFlag);
        mRateCalculator = (TextView) detailedView.findViewById(R.id.RateText);
        mLinearCalculator = (RelativeLayout) detailedView.findViewById(R.id.Calc_layout);
        mDetailScrollView = (ScrollView) detailedView.findViewById(R.id.detail_Scroll);
        // Every text view gets the font that Utils picks for the current language from
        // BaseFragment.
        mForeignCurrency.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        mNativeCurrency.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        mRateCalculator.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        mRate.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        mResult.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        mEdit.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));
        mCalculateButton.setTypeface(Utils.getAppFont(getActivity(), getLanguage()));

        // The lines below dereference the Currency without a check, so the creator must always put
        // one under "DETAIL".
        Currency object = getArguments().getParcelable("DETAIL");


        // Always prints four decimals and at least one integer digit, for example 2.65 → "2.6500"
        // and .5 → "0.5000". The decimal separator follows the default locale.
        NumberFormat formatter = new DecimalFormat("#0.0000");

        // The flag only swaps which currency and flag appear first and which rate is shown; the
        // arithmetic direction is chosen again in the Calculate listener.
        if (flag) {
            String buy = formatter.format(object.getBuy());
            mRate.setText(buy);
            mForeignFlag.setImageResource(GeoCurrencyService.getFlagByCode(object.getCode()));
            mNativeFlag.setImageResource(GeoCurrencyService.getFlagByCode("gel"));
            mForeignCurrency.setText(object.getCode().toUpperCase());
            mNativeCurrency.setText("GEL");
        } else {
            String sell = formatter.format(object.getSell());
            mRate.setText(sell);
            mForeignFlag.setImageResource(GeoCurrencyService.getFlagByCode("gel"));
            mNativeFlag.setImageResource(GeoCurrencyService.getFlagByCode(object.getCode()));
            mForeignCurrency.setText("GEL");
            mNativeCurrency.setText(object.getCode().toUpperCase());
        }

        // Tapping anywhere on the calculator area hides the soft keyboard.
        mLinearCalculator.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager im = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                im.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
            }
        });

        mEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The hint is cleared on any focus change, including losing focus, so it does not
                // come back once the field has been touched.
                mEdit.setHint("");
            }
        });

        mEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the field clears the previous result, so an old answer is never shown
                // next to a new amount.
                mResult.setText("");
            }
        });

        mEdit.setOnKeyListener(new EditText.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                boolean rtn = false;
                // Only the key-down half of Enter is handled. Returning true consumes it, so the
                // field gets no newline; every other key returns false and is handled as usual.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdit.getWindowToken(), 0);
                    rtn = true;
                }
                return rtn;
            }
        });


        mCalculateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // flag is not changed between the two checks, so exactly one of the two blocks
                // runs on each click.
                if (flag) {
                    if (mEdit.getText().toString().equals("")) {
                        mResult.setText("");
                    } else {
                        // An amount that is no number, such as ".", clears the result too.
                        try {
                            double ammount = Double.parseDouble(mEdit.getText().toString());
                            // For example, amount 100 with buy 2.7 gives 270.0; the result goes
                            // through round to four places, so 100 × 2.71234567 shows 271.2346.
                            mResult.setText(String.valueOf(round(ammount * object.getBuy(), 4)));
                        } catch (NumberFormatException e) {
                            mResult.setText("");
                        }
                    }
                }
                if (!flag) {
                    if (mEdit.getText().toString().equals("")) {
                        mResult.setText("");
                    } else {
                        try {
                            double ammount = Double.parseDouble(mEdit.getText().toString());
                            // For example, 100 GEL with sell 2.5 gives 40.0 units of the foreign
                            // currency.
                            mResult.setText(String.valueOf(round(ammount / object.getSell(), 4)));
                        } catch (NumberFormatException e) {
                            mResult.setText("");
                        }
                    }
                }
                // Scrolls to the bottom after every click, so the result line is visible above the
                // keyboard.
                mDetailScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });

        return detailedView;
    }

    /**
     * Scales by 10^places, rounds to the nearest long, then scales back. For example, 2.71828 with
     * 4 places → 27182.8 → 27183 → 2.7183. Math.round sends halves toward positive infinity, so
     * -0.00005 becomes -0.0. A negative places value throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // 10^places is exact for small counts. Above 18 places the cast saturates at
        // Long.MAX_VALUE, and a scaled value beyond the long range makes Math.round saturate too.
        long factor = (long) Math.pow(10, places);
        value = value * factor;
        long tmp = Math.round(value);
        return (double) tmp / factor;
    }
}
