/*
 * Keeps up to ten recent search queries, newest first, in a private SharedPreferences file named
 * "searchHistory". They are stored as a "size" count plus one "history<i>" string per slot. The
 * constructor loads the list once, and addHistory and clearHistory then rewrite both the in-memory
 * list and the stored keys. getHistory, addHistory and clearHistory each report to the listener,
 * so setListener must be called before any of them.
 */
package com.baidu.vip.search;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

/**
 * The search history of activity/SearchActivity: BDVipSearchModel under its own names, so the
 * history and suggestion fragments serve both search screens.
 */
public class SearchModel extends BDVipSearchModel {

    private Context context;
    private BDVipSearchModeState listener;

    SharedPreferences preferences;
    private ArrayList<String> history;

    public SearchModel(Context context) {
        super(context);
        this.context = context;
        preferences = this.context.getSharedPreferences("searchHistory",
                Context.MODE_PRIVATE);

        if (history == null) {
            int count = preferences.getInt("size", 0);
            history = new ArrayList<String>(count);
            for (int i = 0; i < count; i++) {
                // A missing key reads as null, so a slot lost from storage shows up as a null
                // entry rather than shortening the list.
                history.add(preferences.getString("history" + String.valueOf(i), null));
            }
        }
    }

    public ArrayList<String> getHistory() {
        if (history == null) {
            int count = preferences.getInt("size", 0);
            history = new ArrayList<String>(count);
            for (int i = 0; i < count; i++) {
                history.add(preferences.getString("history" + String.valueOf(i), null));
            }
        }

        listener.onGetHistory();
        return history;
    }

    public void setListener(BDVipSearchModeState listener) {
        this.listener = listener;
    }

    public void addHistory(String query) {
        SharedPreferences.Editor edit = preferences.edit();
        if (history != null) {
            // One slot for the new query plus the old entries, capped at ten; the loop copies at
            // most count - 1 old entries, so on a full list the oldest one drops.
            int count = Math.min(history.size() + 1, 10);
            // Clearing first removes stale "history<i>" keys past the new size; it commits on its
            // own editor before edit, taken above, commits the rewritten keys.
            clearPreferences();

            ArrayList<String> needHistory = new ArrayList<String>();
            int pos = 0;
            edit.putString("history" + String.valueOf(pos), query);
            needHistory.add(query);
            pos++;

            for (int i = 1; i < count; i++) {
                // A repeat of the query is skipped so it appears once, at the top; e.g. [a, b, c]
                // plus b gives count 4 and stores [b, a, c] with size 3.
                if (!query.equals(history.get(i - 1))) {
                    edit.putString("history" + String.valueOf(pos), history.get(i - 1));
                    needHistory.add(history.get(i - 1));
                    pos++;
                }
            }
            edit.putInt("size", pos);
            edit.commit();

            history.clear();
            history.addAll(needHistory);
        }

        listener.onSetHistory(history);
    }

    public void clearPreferences() {
        SharedPreferences.Editor edit = preferences.edit();
        edit.clear();
        edit.commit();
    }

    public void clearHistory() {
        history.clear();
        clearPreferences();
        listener.onClearHistory();
    }
}
