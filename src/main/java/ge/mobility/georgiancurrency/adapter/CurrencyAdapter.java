/*
 * Fills currency rows with a flag, a name and one rate. The flag comes from
 * GeoCurrencyService.getFlagByCode. The name uses a Georgian-script font when the language is "ka"
 * and another font otherwise. The constructor flag fixes which rate the adapter shows: the buy
 * rate when true, the sell rate when false, so one list shows only one side. Rows alternate
 * between white and light grey by position, and every view property is set on each call so that
 * recycled rows show nothing stale.
 */
package ge.mobility.georgiancurrency.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.service.GeoCurrencyService;
import ge.mobility.georgiancurrency.util.CustomFontHelper;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

public class CurrencyAdapter extends ArrayAdapter<Currency> {
    private static final String TAG = CurrencyAdapter.class.getName();
    GeoCurrencyService flagservice = GeoCurrencyService.getInstance();

    LayoutInflater inflater = null;
    List<Currency> currencyList;
    /**
     * True shows each currency's buy rate; false shows its sell rate.
     */
    private boolean myFlag;
    private String lang;

    public CurrencyAdapter(Context context, int resource, List<Currency> objects,
                           boolean flag, String language) {
        super(context, resource, objects);
        currencyList = objects;
        myFlag = flag;
        lang = language;
        // Obtained once here and reused for every row that has to be inflated.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        if (rowView == null) {

            rowView = inflater.inflate(R.layout.currency_row, parent, false);
        }
        TextView rateBuy = (TextView) rowView.findViewById(R.id.CurrencyRate_Buy);

        final Currency currObject = currencyList.get(position);


        ImageView flag = (ImageView) rowView.findViewById(R.id.Currency_flag);
        TextView name = (TextView) rowView.findViewById(R.id.Currency_review);
        // The constant goes first, so a null lang falls through to the non-Georgian font.
        if ("ka".equals(lang)) {
            CustomFontHelper.setCustomFont(name, "fonts/geo_a.ttf", getContext());
        } else {
            CustomFontHelper.setCustomFont(name, "fonts/drawer_font.otf", getContext());
        }

        RelativeLayout rowlayout = (RelativeLayout) rowView.findViewById(R.id.layout_row);
        // Even positions are white and odd ones #F2F2F2; for example, position 3 gets the grey.
        if (position % 2 == 0) {
            rowlayout.setBackgroundColor(Color.parseColor("#ffffff"));
        } else {
            rowlayout.setBackgroundColor(Color.parseColor("#F2F2F2"));
        }

        // At least one integer digit and exactly four decimals, so 2.65 gives "2.6500" and 0.5
        // gives "0.5000".
        NumberFormat formatter = new DecimalFormat("#0.0000");
        String buy = formatter.format(currObject.getBuy());
        String sell = formatter.format(currObject.getSell());
        if (myFlag) {
            rateBuy.setText(buy);
        } else if (!myFlag) {
            rateBuy.setText(sell);
        }
        name.setText(currObject.getName());

        String code = currObject.getCode();
        flag.setImageResource(GeoCurrencyService.getFlagByCode(code));


        return rowView;

    }

}
