/*
 * Keeps recent search queries, newest first, both in memory and in a private SharedPreferences
 * file. The file stores them as a "size" count plus one "historyN" string per entry. The
 * constructor loads the stored list, and setHistory and clearHistory rewrite both copies.
 * getHistory, setHistory and clearHistory each call the BDVipSearchModeState listener without a
 * null check, so it must be set before any of them runs.
 */
package com.baidu.vip.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

public class BDVipSearchModel {
	private Context context;
	/**
	 * Loaded in the constructor and afterwards edited in place, so callers holding the list see
	 * later changes.
	 */
	private ArrayList<String> history;
	SharedPreferences sharedPreferences;
	private BDVipSearchModeState searchModeState;
	public void setSearchModeState(BDVipSearchModeState searchModeState)
	{
		this.searchModeState=searchModeState;
	}

	public interface BDVipSearchModeState
	{
		public void onSetHistory(ArrayList<String> history);
		public void onGetHistory();
		public void onClearHistory();

	}

	/**
	 * A missing "size" reads as 0, which gives an empty history.
	 */
	public BDVipSearchModel(Context context) {

		this.context = context;
		sharedPreferences = this.context.getSharedPreferences("searchHistory",
				Context.MODE_PRIVATE);
		if (history == null) {
			int size = sharedPreferences.getInt("size", 0);
			history = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				history.add(sharedPreferences.getString("history"
						+ String.valueOf(i), null));

			}
		}
	}

	/**
	 * Returns the model's own list, not a copy; the fragments copy its entries with addAll.
	 */
	ArrayList<String> getHistory() {

		if (history == null) {
			int size = sharedPreferences.getInt("size", 0);
			history = new ArrayList<String>(size);
			for (int i = 0; i < size; i++) {
				history.add(sharedPreferences.getString("history"
						+ String.valueOf(i), null));

			}
		}
		searchModeState.onGetHistory();
		return history;
	}

	// puts the latest query first, drops its older duplicate and keeps at most 10 entries
	void setHistory(String last) {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		if (history != null) {
			// For example, with history [a, b, c] and last b, size is 4: b is written first, then
			// a and c, while b's older copy is skipped, and "size" becomes 3.
			int size = (history.size() + 1) > 10 ? 10 : history.size() + 1;
			// The whole file is wiped first, so "historyN" keys beyond the new count don't linger.
			clearSharedPrefHistory();
			ArrayList<String> tmp = new ArrayList<String>();
			editor.putString("history" + String.valueOf(0), last);
			tmp.add(last);
			int index = 1;
			for (int i = 1; i < size; i++) {
				// last must be non-null, because equals is called on it.
				if (!last.equals(history.get(i - 1))) {
					editor.putString("history" + String.valueOf(index),
							history.get(i - 1));
					tmp.add(history.get(i - 1));
					index++;
				}
			}
			editor.putInt("size", index);
			editor.commit();
			history.clear();
			history.addAll(tmp);

		}
		searchModeState.onSetHistory(history);

	}

	public void clearSharedPrefHistory() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.clear();
		editor.commit();
	}

	public void clearHistory() {
		history.clear();
		clearSharedPrefHistory();
		searchModeState.onClearHistory();
	}

}
