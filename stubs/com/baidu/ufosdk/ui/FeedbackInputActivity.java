// Stand-in for the maker's feedback SDK (ufosdk), not the real one: its input screen for one more
// message in a conversation, a plain Activity built in code. "发送" adds the text to UfoSDK's local
// store as the message {"content": text} of the extra "msgid" and returns result code 20, which
// FeedbackActivity takes as "refresh".
package com.baidu.ufosdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.baidu.ufosdk.UfoSDK;

import java.util.HashMap;
import java.util.Map;

public class FeedbackInputActivity extends Activity {
	EditText input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		input = new EditText(this);
		input.setHint("继续描述你遇到的问题...");
		root.addView(input);
		Button send = new Button(this);
		send.setText("发送");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> message = new HashMap<String, String>();
				message.put("content", input.getText().toString());
				UfoSDK.addMessage(getIntent().getStringExtra("msgid"), message);
				setResult(20);
				finish();
			}
		});
		root.addView(send);
		setContentView(root);
	}
}
