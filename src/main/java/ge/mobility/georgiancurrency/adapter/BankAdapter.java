/*
 * Draws each bank in a list as a row inflated from drawer_layout, reusing convertView when one is
 * given, and shows the bank's name in a typeface chosen by language. At most one bank per list is
 * coloured #33ccb8. That is the bank whose code matches the bank passed to the constructor, or the
 * favourite bank code when no bank was passed. Every other row is reset to white, so a recycled
 * row never keeps the highlight.
 */
package ge.mobility.georgiancurrency.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.entity.Bank;
import ge.mobility.georgiancurrency.util.CustomFontHelper;
import ge.mobility.georgiancurrency.util.Utils;

import java.util.List;

public class BankAdapter extends ArrayAdapter<Bank> {
    List<Bank> mBankList = null;
    String language = null;
    /**
     * When non-null, this bank decides the highlight and favouriteBankCode is ignored.
     */
    Bank curBankFromOutside = null;
    String favouriteBankCode = null;
    /**
     * Highlight colour, parsed with Color.parseColor on each use.
     */
    String selectedBankColorCode = "#33ccb8";

    public BankAdapter(Context context, int resource, List<Bank> objects,String lang,Bank currentBank,
                       String favBank) {
        super(context, resource, objects);
        mBankList = objects;
        language = lang;
        curBankFromOutside = currentBank;
        favouriteBankCode = favBank;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        SharedPreferences settings = getContext().getSharedPreferences((String) null,
                Context.MODE_PRIVATE);

        settings.getString("currentLang", "raaa");
        Bank currentBank = mBankList.get(position);
        View bankViewAdapter;
        if (convertView == null) {

            bankViewAdapter = inflater.inflate(R.layout.drawer_layout, parent, false);
        } else {
            bankViewAdapter = convertView;
        }
        TextView bankName = (TextView) bankViewAdapter.findViewById(R.id.bank_name);
        CustomFontHelper.setCustomFont(bankName, "fonts/drawer_font.otf", getContext());
        // A recycled row may have been the coloured one, so each row starts in the layout's white.
        bankName.setTextColor(Color.WHITE);
        // A passed bank takes precedence; the favourite code is only consulted when none was
        // passed.
        if(curBankFromOutside!=null) {
            if(curBankFromOutside.getCode().equals(currentBank.getCode())) {
                bankName.setTextColor(Color.parseColor(selectedBankColorCode));
            }
        } else {
            // The favourite code is upper-cased before the comparison, so a stored "nbg" matches a
            // bank code "NBG". The code must be non-null on this branch, because toUpperCase is
            // called on it.
            if(currentBank.getCode().equals(favouriteBankCode.toUpperCase())) {
                bankName.setTextColor(Color.parseColor(selectedBankColorCode));
            }
        }

        bankName.setTypeface(Utils.getAppFont(this.getContext(),language));
        bankName.setText(currentBank.getName());
        return bankViewAdapter;
    }
}
