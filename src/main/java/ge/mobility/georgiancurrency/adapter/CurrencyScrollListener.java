package ge.mobility.georgiancurrency.adapter;

/**
 * Callback reporting a list index and an item index when a currency list scrolls.
 */
public interface CurrencyScrollListener {
    void onCurrencyScroll(int listViewIndex, int index);


}
