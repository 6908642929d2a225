package ge.mobility.georgiancurrency.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.fragment.DetailedViewPager;

/**
 * Two-page pager for a single currency. Both pages receive the same Currency object.
 */
public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private static final String KEY_CURRENCY_OBJECT = "calculator";
    private Currency detailObject;

    @Override
    public int getItemPosition(Object object) {
        return super.getItemPosition(object);
    }

    public DetailPagerAdapter(FragmentManager fm, Currency object) {
        super(fm);
        detailObject = object;
    }

    @Override
    public Fragment getItem(int item) {
        DetailedViewPager detailCal;
        switch (item) {
            case 0:

                detailCal = new DetailedViewPager(true);
                Bundle myBundle = new Bundle();
                myBundle.putParcelable("DETAIL", detailObject);
                detailCal.setArguments(myBundle);

                break;

            default:
                DetailedViewPager secCalc = new DetailedViewPager(false);
                Bundle shMundle = new Bundle();
                shMundle.putParcelable("DETAIL", detailObject);
                secCalc.setArguments(shMundle);
                detailCal = secCalc;
        }

        return detailCal;
    }

    @Override
    public int getCount() {
        // The count is fixed at two, so getItem only ever sees positions 0 and 1.
        return 2;
    }


}
