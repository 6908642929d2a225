/*
 * Feeds a ViewPager exactly two DetailedViewPager pages that show the same Currency. Each page
 * receives the Currency as a Parcelable under the key "DETAIL". Page 0 is built with true and the
 * other page with false. The pages are state-saving fragments, and existing pages are kept when
 * the data changes.
 */
package ge.mobility.georgiancurrency.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.fragment.DetailedViewPager;

public class DetailPagerAdapter extends FragmentStatePagerAdapter {

    private static final String KEY_CURRENCY_OBJECT = "calculator";
    private Currency detailObject;

    @Override
    public int getItemPosition(Object object) {
        // The inherited PagerAdapter default returns POSITION_UNCHANGED, so notifyDataSetChanged
        // does not rebuild pages already shown.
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
                Bundle buyBundle = new Bundle();
                buyBundle.putParcelable("DETAIL", detailObject);
                detailCal.setArguments(buyBundle);

                break;

            // With getCount fixed at 2, this branch only ever serves position 1.
            default:
                detailCal = new DetailedViewPager(false);
                Bundle sellBundle = new Bundle();
                sellBundle.putParcelable("DETAIL", detailObject);
                detailCal.setArguments(sellBundle);
        }

        return detailCal;
    }

    @Override
    public int getCount() {
        return 2;
    }


}
