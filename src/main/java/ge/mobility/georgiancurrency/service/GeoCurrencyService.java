/*
 * Fetches bank lists and per-bank currency rates from a JSON HTTP API, turns them into Bank and
 * Currency lists wrapped in Response objects, and maps lowercase currency codes to flag drawables.
 * One shared instance, obtained through getInstance, owns the HttpRetriever that both fetch
 * methods use. A bank code read by getBanks is what getBankCurrency puts into its URL. A Currency
 * it returns can then go to calculate, and its code to getFlagByCode.
 */
package ge.mobility.georgiancurrency.service;

import ge.mobility.georgiancurrency.R;
import ge.mobility.georgiancurrency.entity.Bank;
import ge.mobility.georgiancurrency.entity.Currency;
import ge.mobility.georgiancurrency.entity.FlagImage;
import ge.mobility.georgiancurrency.exception.DataException;
import ge.mobility.georgiancurrency.util.HttpRetriever;
import ge.mobility.georgiancurrency.util.Response;
import ge.mobility.georgiancurrency.util.TextUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoCurrencyService {

	/**
	 * Both templates take the language first, and the currency one then takes the bank code;
	 * String.format fills them in the fetch methods.
	 */
	public static final String BASE_URL = "http://rates.example/api.php?";
	public static final String GET_BANKS_URL = BASE_URL+ "action=getBanks&lang=%s";
	public static final String GET_CURRENCY_URL = BASE_URL+ "action=getBankCurrency&lang=%s&b=%s";

	private static final String TAG = "GeoCurrencyService";
	/**
	 * Created once in the constructor and used by both fetch methods; a null result from retrieve
	 * is reported as having no connection.
	 */
	private HttpRetriever retriever;
	/**
	 * Created lazily on the first getInstance call and reused afterwards.
	 */
	private static GeoCurrencyService instance = null;
	/**
	 * Keys are lowercase codes, which is why getBankCurrency lowercases the code it reads; several
	 * keys point to the same drawable.
	 */
	private static Map<String, FlagImage> mFlagImages = new HashMap<String, FlagImage>();
	static {
		mFlagImages.put("aed", new FlagImage(R.drawable.aed));
		mFlagImages.put("amd", new FlagImage(R.drawable.amd));
		mFlagImages.put("aud", new FlagImage(R.drawable.aud));
		mFlagImages.put("avd", new FlagImage(R.drawable.aud));
		mFlagImages.put("azn", new FlagImage(R.drawable.azn));
		mFlagImages.put("bgn", new FlagImage(R.drawable.bgn));
		mFlagImages.put("brl", new FlagImage(R.drawable.brl));
		mFlagImages.put("byr", new FlagImage(R.drawable.byr));
		mFlagImages.put("cad", new FlagImage(R.drawable.cad));
		mFlagImages.put("chf", new FlagImage(R.drawable.chf));
		mFlagImages.put("cny", new FlagImage(R.drawable.cny));
		mFlagImages.put("czk", new FlagImage(R.drawable.czk));
		mFlagImages.put("dkk", new FlagImage(R.drawable.dkk));
		mFlagImages.put("egp", new FlagImage(R.drawable.egp));
		mFlagImages.put("eur", new FlagImage(R.drawable.eur));
		mFlagImages.put("gbp", new FlagImage(R.drawable.gbp));
		mFlagImages.put("hkd", new FlagImage(R.drawable.hkd));
		mFlagImages.put("huf", new FlagImage(R.drawable.huf));
		mFlagImages.put("ils", new FlagImage(R.drawable.ils));
		mFlagImages.put("inr", new FlagImage(R.drawable.inr));
		mFlagImages.put("irr", new FlagImage(R.drawable.irr));
		mFlagImages.put("isk", new FlagImage(R.drawable.isk));
		mFlagImages.put("jpy", new FlagImage(R.drawable.jpy));
		mFlagImages.put("kgs", new FlagImage(R.drawable.kgs));
		mFlagImages.put("krw", new FlagImage(R.drawable.krw));
		mFlagImages.put("kwd", new FlagImage(R.drawable.kwd));
		mFlagImages.put("kzt", new FlagImage(R.drawable.kzt));
		mFlagImages.put("ltl", new FlagImage(R.drawable.ltl));
		mFlagImages.put("nok", new FlagImage(R.drawable.nok));
		mFlagImages.put("nzd", new FlagImage(R.drawable.nzd));
		mFlagImages.put("pln", new FlagImage(R.drawable.pln));
		mFlagImages.put("qar", new FlagImage(R.drawable.qar));
		mFlagImages.put("ron", new FlagImage(R.drawable.ron));
		mFlagImages.put("rsd", new FlagImage(R.drawable.rsd));
		mFlagImages.put("rub", new FlagImage(R.drawable.rub));
		mFlagImages.put("rur", new FlagImage(R.drawable.rub));
		mFlagImages.put("sek", new FlagImage(R.drawable.sek));
		mFlagImages.put("sgd", new FlagImage(R.drawable.sgd));
		mFlagImages.put("tjs", new FlagImage(R.drawable.tjs));
		mFlagImages.put("tmt", new FlagImage(R.drawable.tmt));
		mFlagImages.put("uah", new FlagImage(R.drawable.uah));
		mFlagImages.put("ukg", new FlagImage(R.drawable.uah));
		mFlagImages.put("usd", new FlagImage(R.drawable.usd));
		mFlagImages.put("uzs", new FlagImage(R.drawable.uzs));
		mFlagImages.put("zar", new FlagImage(R.drawable.zar));
		mFlagImages.put("gel", new FlagImage(R.drawable.gel));
		mFlagImages.put("try", new FlagImage(R.drawable.try1));
		mFlagImages.put("mdl", new FlagImage(R.drawable.leu));
		mFlagImages.put("lvl", new FlagImage(R.drawable.lvl));
	}

	protected GeoCurrencyService() {
		retriever = new HttpRetriever();
	}
	// Returns 0 when no flag is registered for the code
	public static int getFlagByCode(final String countryCode) {
		int val = 0;
		try {
			// A missing key makes get return null, so the dereference throws NullPointerException,
			// which is swallowed to leave val at 0; lookups are case-sensitive, so "USD" also
			// gives 0.
			val = mFlagImages.get(countryCode).getmFlag();
		} catch (final NullPointerException e) {}
		return val;
	}

	public static GeoCurrencyService getInstance() {
		if (instance == null) {
			instance = new GeoCurrencyService();
		}
		return instance;
	}
	
	/**
	 * Expects {"errorCode":..,"message":..,"data":{"data":[{code:name,...}]}}. Every key of every
	 * array element becomes one Bank, with the key as code and the value as name. An answer that
	 * does not parse throws DataException, as a missing one does.
	 */
	public Response<List<Bank>> getBanks(String lang) throws DataException {
		List<Bank> bankList = new ArrayList<Bank>();
		String url = String.format(GET_BANKS_URL, lang);
		Response<List<Bank>> returnVal;
		int errorCode=0;
		String errorMsg = null;
		String response = retriever.retrieve(url);
		JSONObject jData = null;
		if (response == null) {
			throw new DataException("No internet connection");
		} else {
			try {
				jData = new JSONObject(response);
				// Both errorCode and message must be present; a missing one throws JSONException,
				// which becomes DataException below.
				errorCode = jData.getInt("errorCode");
				errorMsg = jData.getString("message");
				// Only code 1 is treated as failure, and because DataException is not a
				// JSONException it leaves the method directly with the server's message; any other
				// code is passed back inside the Response.
				if(errorCode == 1){
					throw new DataException(errorMsg);
				}
				// The bank list sits one level deeper than in getBankCurrency: an object named
				// data holding an array also named data.
				jData = jData.getJSONObject("data");
				JSONArray jInnerData = jData.getJSONArray("data");
				int len = jInnerData.length();
				for (int i = 0; i < len; i++) {
					JSONObject internaldata = jInnerData.getJSONObject(i);
					// An element such as {"A":"x","B":"y"} yields two Banks, with codes A and B
					// and names x and y.
					Iterator<String> iterator =  internaldata.keys();
					while(iterator.hasNext()){
						Bank bk = new Bank();
						String key = iterator.next();
						String value = internaldata.getString(key);
						bk.setName(value);
						bk.setCode(key);
						bankList.add(bk);
					}
				}
			} catch (final JSONException e) {
				throw new DataException(e.getMessage());
			}
			// Reached only after the whole array has been parsed, so the list is complete and
			// carries the server's errorCode and message.
			returnVal = new Response<List<Bank>>(bankList, errorCode, errorMsg);

		}
		return returnVal;
	}
	
	/**
	 * The bank code is upper-cased into the URL. A blank field leaves that Currency property
	 * unset. A missing key or an answer that does not parse throws DataException. A non-numeric
	 * buy or sell throws NumberFormatException, which is not caught here.
	 */
	public Response<List<Currency>> getBankCurrency(String bank, String lang) throws DataException {
		// Locale.ROOT keeps the upper-casing free of locale-specific case rules; a null bank
		// throws NullPointerException here, before any request is made.
		String url = String.format(GET_CURRENCY_URL, lang, bank.toUpperCase(Locale.ROOT));
		String response = retriever.retrieve(url);
		JSONObject jData = null;
		Response<List<Currency>> returnVal;
		List<Currency> list = new ArrayList<Currency>();
		String errorMsg = null;
		int errorCode = 0;
		if (response == null) {
			throw new DataException("No internet connection");
		} else {
			try {
				jData = new JSONObject(response);
				errorCode = jData.getInt("errorCode");
				errorMsg = jData.getString("message");
				if(errorCode == 1){
					throw new DataException(errorMsg);
				}
				// Here the array is read straight from the top-level data key, unlike getBanks.
				JSONArray jInnerData = jData.getJSONArray("data");
				int len = jInnerData.length();
				for (int i = 0; i < len; i++) {
					JSONObject internaldata = jInnerData.getJSONObject(i);
					Currency obj = new Currency();
					// getString throws JSONException when a key is missing, so each element must
					// carry name, code, buy and sell even when their values are blank.
					if (TextUtil.checkString(internaldata.getString("name")) != null) {
						obj.setName(internaldata.getString("name"));
					}
					if (TextUtil.checkString(internaldata.getString("code")) != null) {
						// Lowercased so that it matches the keys in mFlagImages.
						obj.setCode(internaldata.getString("code").toLowerCase(Locale.ROOT));
					}
					if (TextUtil.checkString(internaldata.getString("buy")) != null) {
						// Double.parseDouble ignores surrounding whitespace, which checkString
						// leaves in place; a blank value skips the setter.
						obj.setBuy(Double.parseDouble(internaldata.getString("buy")));
					}
					if (TextUtil.checkString(internaldata.getString("sell")) != null) {
						obj.setSell(Double.parseDouble(internaldata.getString("sell")));
					}
					
					list.add(obj);
				}
			} catch (final JSONException e) {
				throw new DataException(e.getMessage());
			}
		}
		returnVal =  new Response<List<Currency>>(list, errorCode, errorMsg);
		return returnVal;
	}
	/**
	 * With from equal to 0 the amount is divided by the sell rate, e.g. 100 / 2.5 = 40; any other
	 * from multiplies it by the buy rate, e.g. 100 * 2.4 = 240. Because this is double arithmetic,
	 * a sell rate of 0 gives Infinity, or NaN for an amount of 0, rather than an exception.
	 */
	public double calculate(Currency currency, double ammount, int from){
		if(from == 0){
			return ammount / currency.getSell();
		} else return currency.getBuy()* ammount ;
	}
}
