package ge.mobility.georgiancurrency.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.fragment.CurrencyViewPager;

import java.util.List;

/**
 * Two pages over the same currency list, with page 0 built with true and page 1 with false. Live
 * fragments are tracked so the pages can be kept scrolled in step.
 */
public class ViewPagerAdapter extends FragmentStatePagerAdapter {

    //SparseArray allows to store objects associated with integer indexes
    //in an efficient way
    private SparseArray<CurrencyViewPager> registeredFragments = new SparseArray<CurrencyViewPager>();
    private int mCurrentScrollPosition;
    private List<Currency> list;
    private String nBankName;
    private String mycode;
    private int myIndex;


    public ViewPagerAdapter(FragmentManager fm, List<Currency> currencyList, String name, String code) {
        super(fm);
        list = currencyList;
        nBankName= name;
        mycode = code;

    }
    @Override
    public int getItemPosition(Object object)
    {
        // POSITION_NONE makes notifyDataSetChanged recreate both pages rather than keep the
        // existing fragments.
        return POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {

        CurrencyViewPager frag;
        if(position ==0) {
            frag = new CurrencyViewPager(list, nBankName, true, mycode );
        } else {
            frag = new CurrencyViewPager(list, nBankName, false, mycode);
        }
        // Registered here so that scroll() can reach the fragment. destroyItem removes it, so the
        // registry holds only live pages.
        registeredFragments.put(position,frag);
        return frag;

    }

    /**
     * Registers the pages that the adapter restores from saved state too, which it does without
     * calling getItem.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CurrencyViewPager frag = (CurrencyViewPager) super.instantiateItem(container, position);
        registeredFragments.put(position, frag);
        return frag;
    }

    @Override
    public int getCount() {
        return 2;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);

        registeredFragments.remove(position);
    }

    /**
     * Get the fragment by position. Only instantiated and added fragments
     * will be returned
     *
     * @param position
     * @return fragment at position (or null, if hasn't been instantiated yet)
     */
    public CurrencyViewPager getFragment(int position) {
        return registeredFragments.get(position);
    }

    /**
     * Moves page listViewIndex to the other page's position. It assumes indices 0 and 1, since the
     * partner is found as 1 - index, and does nothing unless both pages exist. A gap of one row is
     * left alone: positions 4 and 5 stay as they are, while 4 and 7 moves this page to 7.
     */
    public void scroll(int listViewIndex) {
        CurrencyViewPager pagerOne = registeredFragments.get(listViewIndex);
        CurrencyViewPager pagerSecond = registeredFragments.get(1-listViewIndex);
        if (pagerSecond!=null && pagerOne!=null)  {
            int pagerOnePos = pagerOne.getCurrentPosition();
            int pagerSecondPos = pagerSecond.getCurrentPosition();
            if (pagerOnePos != pagerSecondPos) {
                if(Math.abs(pagerSecondPos - pagerOnePos)>1)
                    pagerOne.scrollTo(pagerSecondPos);
            }

        }
    }
}
