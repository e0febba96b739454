/*
 * Reads and changes a view's top and bottom margins by copying its layout params into new
 * RelativeLayout.LayoutParams and setting them back. The view's params must be MarginLayoutParams,
 * or the cast throws ClassCastException. Each setter also writes the other margin from the
 * wrapper's cached copy.
 */
package com.baidu.vip.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class RelativeLayoutParamsWrapper {
	
	private View view = null;
	private int topMargin = 0;
	private int bottomMargin = 0;
	public RelativeLayoutParamsWrapper(View view) {
		this.view = view;
		// Caches the view's margins at construction; the setters rely on these cached values.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams());
		topMargin = params.topMargin;
		bottomMargin = params.bottomMargin;
	}

	public int getTopMargin() {
		// Reads the live params, not the cached field.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams());
		return params.topMargin;
	}

	public void setTopMargin(int topMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams());
		params.topMargin = topMargin;
		this.topMargin = topMargin;
		// Restores the cached bottom margin, so a bottom margin changed on the view outside this
		// wrapper is overwritten.
		params.bottomMargin = bottomMargin;
		view.setLayoutParams(params);
	}


	public int getBottomMargin() {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams());
		return params.bottomMargin;
	}

	public void setBottomMargin(int bottomMargin) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((ViewGroup.MarginLayoutParams) view.getLayoutParams());
		params.bottomMargin = bottomMargin;
		this.bottomMargin = bottomMargin;
		// Mirror of setTopMargin: the cached top margin overwrites whatever the view currently
		// has.
		params.topMargin = topMargin;
		view.setLayoutParams(params);
	}
}
