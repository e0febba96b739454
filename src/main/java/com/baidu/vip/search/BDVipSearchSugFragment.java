/*
 * Shows search suggestions in a plain list and reports a tapped one to the CallSearch listener as
 * a sug query with its zero-based row. Each view creation inflates a new container, and createUI
 * builds a new adapter and ListView inside it. sugContent survives across views, so suggestions
 * set earlier reappear. setSugContent swaps the list's contents in place, so createUI must have
 * run first.
 */
package com.baidu.vip.search;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.vip.R;

import java.util.ArrayList;

public class BDVipSearchSugFragment extends Fragment {


    ListView listView;
    ArrayAdapter<String> adapter;
    LinearLayout baseContent;
    /**
     * Created by the first createUI and then reused as the backing list of each new adapter.
     */
    ArrayList<String> sugContent;
    BDVipSearchBaseFragment.CallSearch callSearch;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        baseContent = (LinearLayout) inflater.inflate(R.layout.fragment_searchsug, container, false);
        return baseContent;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        createUI();
    }

    void createUI() {
        if (sugContent == null) {
            sugContent = new ArrayList<String>(0);
        }
        adapter = new ArrayAdapter<String>(getActivity(), R.layout.search_sug_item, sugContent);
        listView = new ListView(getActivity());
        listView.setAdapter(adapter);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        listView.setLayoutParams(lp);
        listView.setPadding(0, 0, 0, 0);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String item = ((TextView) view).getText().toString();
                // There is no header here, so the position is passed unchanged and the first row
                // is "0".
                callSearch.onTextClick(item, BDVipSearchBaseFragment.QueryType.sug, String.valueOf(i));
            }
        });
        listView.setBackgroundColor(Color.parseColor("#ffffff"));
        listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
        listView.setDividerHeight(2);
        baseContent.addView(listView);

    }

    /**
     * Refills the existing list rather than replacing it, because the adapter holds that list
     * object; before the first createUI, sugContent and adapter are both null.
     */
    public void setSugContent(ArrayList<String> sug) {
        sugContent.clear();
        sugContent.addAll(sug);
        adapter.notifyDataSetChanged();
        Log.e("adapter", adapter.toString());
    }

    public void setCallSearch(BDVipSearchBaseFragment.CallSearch callback) {
        callSearch = callback;
    }
}
