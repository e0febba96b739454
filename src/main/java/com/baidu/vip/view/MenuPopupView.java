/*
 * A popup built on PopupView<String> with a title line and one action line. The message becomes
 * the title text, and clicks on the title and the action go to FirstClickListener and
 * SecondClickListener. The inflated main and mask views are handed to the superclass through
 * getMainView and getMaskView.
 */
package com.baidu.vip.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.vip.R;

public class MenuPopupView extends PopupView<String> {
	
	private TextView titleView;
	private TextView actionView;
	private View maskView;
	private View mainView;
	PopupConfirmListener listener;
	
	public MenuPopupView(Context context) {
		super(context);
		initViews();
	}
	
	public static PopupView<String> show(Activity context, String message) {
		return new MenuPopupView(context).show(context, message);
	}
	
	private void initViews() {
		View root = LayoutInflater.from(getContext()).inflate(
				R.layout.view_menu_popup, this);
		
		titleView = (TextView) root.findViewById(R.id.view_menu_popup_title);
		actionView = (TextView) root.findViewById(R.id.view_menu_popup_action);
		
		maskView = root.findViewById(R.id.view_menu_popup_mask);
		mainView = root.findViewById(R.id.view_menu_popup_main);
		
		// The click listener fields are declared at the bottom, but as field initializers they run
		// right after super(context) and before initViews, so they are already set here.
		titleView.setOnClickListener(firstClickListener);
		actionView.setOnClickListener(secondClickListener);
	}

	@Override
	public PopupView<String> setOptions(PopupCancelListener listener) {
		
		return this;
	}
	
	@Override
	public PopupView<String> setListener(PopupConfirmListener listener) {
		this.listener = listener;
		return this;
	}

	@Override
	protected void setText(String message) {
		titleView.setText(message);
	}

	@Override
	protected View getMainView() {
		return mainView;
	}

	@Override
	protected View getMaskView() {
		return maskView;
	}

	private OnClickListener firstClickListener = new FirstClickListener( this );
	private OnClickListener secondClickListener = new SecondClickListener( this );
}
