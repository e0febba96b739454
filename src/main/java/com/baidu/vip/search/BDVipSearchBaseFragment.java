/*
 * Builds the search screen's idle view: a header grid of hot words fetched from the network,
 * followed by a list of the user's past queries taken from the shared search model. onAttach takes
 * the model from the host activity, and onCreateView inflates the container once and keeps it
 * across view rebuilds. onViewCreated either starts the hot-word request, whose success runs
 * createUI, or refreshes the history list that createUI built earlier. A tap on a hot word or on a
 * history row goes to the CallSearch listener with the query type and position.
 */
package com.baidu.vip.search;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.R;
import com.baidu.vip.activity.SearchActivity;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.network.NetWorkUtil;
import com.baidu.vip.util.network.ResponseModelCallback;

import java.util.ArrayList;

public class BDVipSearchBaseFragment extends Fragment {

	/**
	 * Latest hot-word answer; its page size and total count decide paging in createUI.
	 */
	BDVipHotContent hotContent;
	ArrayList<BDVipHotContent.HotKey> hotKey;
	/**
	 * The adapter's backing list, cleared and refilled in place; null until createUI runs, which
	 * every refresh path checks.
	 */
	ArrayList<String> historyContent;
	/**
	 * Non-null once createUI has run; onViewCreated uses it to tell a first showing from a rebuilt
	 * view.
	 */
	ListView listView;
	/**
	 * Tells the listener where a tapped query came from: a hot word, a history row or a suggestion
	 * from the suggestion fragment.
	 */
	public enum QueryType
	{
		hot,his,sug
	}

	/**
	 * index is the tapped item's zero-based position within its own list or page, passed as a
	 * string.
	 */
	public interface CallSearch {
		public void onTextClick(String text,QueryType type, String index);

	}

	CallSearch callSearch;

	LinearLayout baseContent;
	String url;
	/**
	 * Offset into hotKey of the page being laid out; createUI moves it past each page it shows.
	 */
	int start = 0;
	ArrayAdapter<String> adapter;
	/**
	 * True while the hot-word request is out or after it has succeeded, so a rebuilt view sends no
	 * duplicate.
	 */
	boolean hotRequested;
	/**
	 * Pixel height of the hot-word grid, set from the last word laid out; it stays 0 if none is,
	 * which puts the divider and history bar at the header's top.
	 */
	int startHeight = 0;
	BDVipSearchModel searchModel;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a SearchActivity or a BDVipSearchActivity; any other activity fails the
		// cast here.
		searchModel = activity instanceof SearchActivity ? ((SearchActivity) activity).getSearchModel()
				: ((BDVipSearchActivity) activity).getSearchModel();

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The container is inflated once and returned again for later views, so the list that
		// createUI adds stays inside it across view rebuilds.
		if (baseContent == null) {
			baseContent = (LinearLayout) inflater.inflate(
					R.layout.fragment_bdvip_searchbase, container, false);
		}
		url = BDVipUrlUtil.getUrl(BDVipUrlUtil.UrlType.searchHotWord);
		return baseContent;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The first time, the hot words are fetched and createUI runs on success; a view made
		// again while that request is out sends no second one; one made again after an error, or
		// after an answer that came while the fragment was swapped out, asks again. Later, only
		// the history list is refreshed from the model.
		if (listView == null && !hotRequested) {
			hotRequested = true;
			ResponseModelCallback<BDVipHotContent> responseCallback = new ResponseModelCallback<BDVipHotContent>() {
				@Override
				public void onResponseSuccess(BDVipHotContent result) {
					if ((getActivity() != null)
							&& !getActivity().isFinishing()) {

						hotContent = result;
						hotKey = result.getHotkeys();

						createUI();
					} else {
						// Answered while the fragment was swapped out: the view shown again asks
						// once more.
						hotRequested = false;
					}
				}

				@Override
				public void onError(String errorMess) {
					hotRequested = false;
				}

			};
			NetWorkUtil.requestNetworkModelAsync(getActivity(), url, null,
					BDVipHotContent.class, responseCallback, null, null);
		} else {
			// historyContent is still null if the view is rebuilt before the first request
			// succeeds, and then nothing is refreshed.
			if (historyContent != null) {
				historyContent.clear();
				historyContent.addAll(searchModel.getHistory());
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Runs on the first hot-word success. It builds a FrameLayout header, whose children are
	 * placed only by top and left margins: title, word grid, divider and history bar. It then adds
	 * a ListView to the kept container, with that header above the history rows.
	 */
	void createUI() {
		historyContent = new ArrayList<String>();
		historyContent.addAll(searchModel.getHistory());
		final FrameLayout titleView = (FrameLayout) FrameLayout.inflate(
				getActivity(), R.layout.search_hot_history, null);
		titleView.setBackgroundColor(Color.parseColor("#f8f8f8"));
		TextView title = new TextView(getActivity());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(BDVipUtil.dip2px(getActivity(), 14), BDVipUtil.dip2px(getActivity(), 11), 0, 0);
		lp.gravity = Gravity.LEFT | Gravity.TOP;
		title.setLayoutParams(lp);
		title.setText(Html.fromHtml("<font color=\"#999999\">大家都在搜</font>"));
		titleView.addView(title);
		// Reads pageSize entries starting at start, or as many as hotKey holds from there.
		int n = Math.min(hotContent.getPageSize(), hotKey.size() - start);
		// With pageSize 9, 20 keys and start 15, n is min(9, 5) = 5; null keys are skipped but
		// keep their grid cell.
		for (int i = 0; i < n; i++) {
			if (hotKey.get(start + i) != null) {
				// j is the position within this page, not within hotKey, and the listener receives
				// it as the index.
				final int j = i;
				final String cell = hotKey.get(start + i).keyword;
				TextView tv = new TextView(getActivity());
				tv.setText(cell);

				// Each word is a 105x30 dp cell at column i % 3 and row i / 3; for example, i = 4
				// lands in column 1, row 1, at 15 + 116 = 131 dp from the left and 40 + 43 = 83 dp
				// from the top, below the title.
				FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
						BDVipUtil.dip2px(getActivity(), 105), BDVipUtil.dip2px(getActivity(), 30));

				// three hot words per row
				lp1.setMargins(BDVipUtil.dip2px(getActivity(), 15)
						+ BDVipUtil.dip2px(getActivity(), 116) * (i % 3), BDVipUtil.dip2px(getActivity(), 40) + BDVipUtil.dip2px(getActivity(), 43)
						* (i / 3), 0, 0);
				lp1.gravity = Gravity.LEFT | Gravity.TOP;
				tv.setLayoutParams(lp1);
				tv.setBackgroundResource(R.drawable.search_hot_round);
				tv.setGravity(Gravity.CENTER);
				tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (callSearch != null) {
							callSearch.onTextClick(cell, QueryType.hot, String.valueOf(j));
						}
					}
				});
				// Recomputed for each word laid out, so it ends just below the last row: for i = 4
				// it is 50 + 43 + 40 = 133 dp.
				startHeight = BDVipUtil.dip2px(getActivity(), 50) + BDVipUtil.dip2px(getActivity(), 43)
						* (i / 3) + BDVipUtil.dip2px(getActivity(), 40);
				titleView.addView(tv);
			}

		}
		start += hotContent.getPageSize();
		// fetch a fresh batch of hot words when the next page would run past the end
		if (start + hotContent.getPageSize() > hotContent.getNum()) {
			// The new answer only replaces hotContent and hotKey; nothing is redrawn here.
			ResponseModelCallback<BDVipHotContent> responseCallback = new ResponseModelCallback<BDVipHotContent>() {
				@Override
				public void onResponseSuccess(BDVipHotContent result) {
					if ((getActivity() != null)
							&& !getActivity().isFinishing()) {
						hotContent = result;
						hotKey = result.getHotkeys();
					}
				}

			};
			NetWorkUtil.requestNetworkModelAsync(getActivity(), url, null,
					BDVipHotContent.class, responseCallback, null, null);
		}

		ImageView line = new ImageView(getActivity());
		line.setBackgroundColor(Color.parseColor("#e0e0e0"));
		FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, 1);
		// The 1 px divider sits at startHeight, and the 41 dp history bar sits right below it at
		// startHeight + 1.
		llp.setMargins(0, startHeight, 0, 0);
		line.setLayoutParams(llp);
		titleView.addView(line);
		LinearLayout ll = new LinearLayout(getActivity());
		ll.setBackgroundColor(Color.parseColor("#ffffff"));
		FrameLayout.LayoutParams historyLp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, BDVipUtil.dip2px(getActivity(), 41));
		historyLp.setMargins(0, startHeight + 1, 0, 0);
		ll.setLayoutParams(historyLp);
		TextView historyTitle = new TextView(getActivity());
		historyTitle.setText("历史搜索");
		historyTitle.setTextColor(Color.parseColor("#999999"));
		historyTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams his = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		his.setMargins(BDVipUtil.dip2px(getActivity(), 10), 0, 0, 0);
		his.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		historyTitle.setLayoutParams(his);
		ll.addView(historyTitle);
		TextView del = new TextView(getActivity());
		del.setText("全部清除");
		del.setTextColor(Color.parseColor("#999999"));
		del.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StatService.onEvent(getActivity(), "search_clear_history", "pass", 1);
				// The model tells the screen, which empties this list through showHistory.
				searchModel.clearHistory();
			}
		});
		LinearLayout.LayoutParams his1 = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// A 225 dp left margin pushes the clear button toward the right edge of the bar.
		his1.setMargins(BDVipUtil.dip2px(getActivity(), 225), 0, 0, 0);
		his1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		del.setLayoutParams(his1);
		ll.addView(del);
		titleView.addView(ll);

		// The adapter wraps historyContent itself, so in-place edits of that list show up after
		// notifyDataSetChanged.
		adapter = new ArrayAdapter<String>(getActivity(),
				R.layout.search_history_item, historyContent);

		listView = new ListView(getActivity());

		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp1.setMargins(0, 0, 0, 0);
		listView.setLayoutParams(lp1);
		listView.setPadding(0, 0, 0, 0);
		// Added as a non-selectable header before setAdapter, so history rows begin at position 1.
		listView.addHeaderView(titleView, null, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// An ArrayAdapter row built from a single layout resource is a TextView, so its
				// text is the stored query; the first history row arrives as position 1 and is
				// reported as "0".
				String item = ((TextView) view).getText().toString();
				// position is offset by the header view
				callSearch.onTextClick(item, QueryType.his, String.valueOf(i - 1));
			}
		});
		listView.setVerticalScrollBarEnabled(false);
		listView.setHorizontalScrollBarEnabled(false);

		listView.setBackgroundColor(Color.parseColor("#ffffff"));
		listView.setDivider(getResources().getDrawable(R.drawable.list_divider));
		listView.setDividerHeight(1);
		listView.setPadding(0, 0, 0, 0);
		baseContent.addView(listView);
	}

	/**
	 * Shows the given history, only while the fragment is attached and its list exists, so that a
	 * change arriving after the fragment is removed changes nothing.
	 */
	public void showHistory(ArrayList<String> value) {
		if (!isRemoving() && value != null && historyContent != null && adapter != null) {
			historyContent.clear();
			historyContent.addAll(value);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Hot-word taps skip a null listener, but history-row taps call it directly, so it needs to be
	 * set before the list is shown.
	 */
	public void setCallSearch(CallSearch callBack) {
		callSearch = callBack;
	}

}
