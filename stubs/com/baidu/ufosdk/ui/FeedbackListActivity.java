// Stand-in for the maker's feedback SDK (ufosdk), not the real one: its feedback list screen, a plain
// Activity built in code that lists the msgids of UfoSDK's local conversation store. Tapping one
// opens the app's own com.baidu.ufosdk.ui.FeedbackActivity with the extra "msgid" (started by class
// name, so that this folder compiles on its own).
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.ufosdk.UfoColors;
import com.baidu.ufosdk.UfoSDK;

import java.util.List;

public class FeedbackListActivity extends Activity {
	public static final String FEEDBACK_ACTIVITY = "com.baidu.ufosdk.ui.FeedbackActivity";

	ListView listView;
	List<String> msgIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(UfoColors.backgroundColor);

		TextView title = new TextView(this);
		title.setText("意见反馈");
		title.setTextSize(20);
		title.setTextColor(UfoColors.titleTextColor);
		title.setPadding(24, 24, 24, 24);
		root.addView(title);

		msgIds = UfoSDK.getMessageIds();
		listView = new ListView(this);
		listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, msgIds));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				intent.setClassName(FeedbackListActivity.this, FEEDBACK_ACTIVITY);
				intent.putExtra("msgid", msgIds.get(position));
				startActivity(intent);
			}
		});
		root.addView(listView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		setContentView(root);
	}
}
