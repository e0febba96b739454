/*
 * Shows a tip with three cycling dots over a tab and records, per fragment type, that it was
 * shown. updateVisibility places it over the tab slot for a fragment type, and showView places it
 * over a given selected tab. Both start RefreshDotsTask on the view's handler, and the task calls
 * refreshDots and reposts itself every 500 ms while the view stays visible, so hiding the view
 * ends the loop. hide, hideAndMarkShown and showDisappear (through hide) remove pending runs, but
 * only hideAndMarkShown stores the shown flag.
 */
package com.baidu.vip.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.vip.App;
import com.baidu.vip.R;
import com.baidu.vip.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class GoTopTipsView extends LinearLayout{

	/**
	 * Created with the view, so it posts to the looper of the constructing thread, normally the UI
	 * thread.
	 */
	Handler handler = new Handler();
	/**
	 * Counts refreshDots calls; its value mod 3 picks the lit dot.
	 */
	int tipIndex = 0;
	Runnable refreshDotsTask = new RefreshDotsTask( this );
	private final List<ImageView> dots;
	private boolean complete = true;
	public GoTopTipsView(final Context context) {
		this(context, null);
	}

	public GoTopTipsView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
	}
	
	public GoTopTipsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		LayoutInflater.from(context).inflate(R.layout.go_top_tips_view, this, true);
		this.setGravity(Gravity.CENTER);
		
		// Dots are listed in reverse id order, so index 0 is go_top_tips_3 and the highlight walks
		// from that dot to go_top_tips_1.
		dots = new ArrayList<ImageView>(3);
		dots.add((ImageView) findViewById(R.id.go_top_tips_3));
		dots.add((ImageView) findViewById(R.id.go_top_tips_2));
		dots.add((ImageView) findViewById(R.id.go_top_tips_1));
	}
	
	private boolean hasShownTip( int fragmentType){
		SharedPreferences pref = App.getInstance().getPreferences();
		// The key joins the fragment type's resource id with "goTopIsShow", giving each fragment
		// type its own flag; absent means not shown yet.
		return  pref.getBoolean( String.valueOf( fragmentType ) +"goTopIsShow", false);
	} 
	
	private void setGoTopTipDone( int fragmentType ){
		App.getInstance().getPreferences().edit().putBoolean( String.valueOf( fragmentType ) + "goTopIsShow", true).commit();
    } 
	
	public void hide(){
		if (View.GONE != getVisibility()) {
			handler.removeCallbacks(refreshDotsTask);
			setVisibility(View.GONE);
		}
   }
	
	public void hideAndMarkShown( int fragmentType ){
	     handler.removeCallbacks(refreshDotsTask);
         setVisibility( View.GONE );
         setGoTopTipDone(fragmentType);
    }
	
	public void updateVisibility( View layoutContainer, int fragmentType, boolean isVisible ){
	    // Acts only when a visible tip is asked for and it is not already visible; a tip once
	    // marked shown for this fragment type never appears again here.
	    if (isVisible && View.VISIBLE != getVisibility()) {
            if (!hasShownTip(fragmentType)) {
                // tab position of the tip for the given fragment type
                int position = 0;
                // Positions are tab slots: home 0, super 2, favor 3, and any other type falls back
                // to slot 0.
                if (R.string.fragment_home == fragmentType) {
                    position = 0;
                } else if (R.string.fragment_super == fragmentType) {
                    position = 2;
                } else if (R.string.fragment_favor == fragmentType) {
                    position = 3;
                }
                setVisibility(View.VISIBLE);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
                params.width = layoutContainer.getMeasuredWidth();
                // The margin is the slot times the container's measured width, so slot 2 with a
                // 360 px container gets a 720 px left margin.
                params.leftMargin = position * layoutContainer.getMeasuredWidth();
                setLayoutParams(params);
                handler.removeCallbacks(refreshDotsTask);
                
                // The first dot refresh waits half a second; removing callbacks first keeps only
                // one loop running.
                handler.postDelayed(refreshDotsTask, 500);
            }
        } else if (!isVisible) {
            if (View.GONE != getVisibility()) {
                hide();
            }
        }
	}

	/**
	 * False while the tip fades out.
	 */
	public boolean isComplete() {
		return complete;
	}

	/**
	 * Shows the tip over the tab when it is the selected one, with its dots running; false when
	 * it is not.
	 */
	public boolean showView(View tab) {
		if (!tab.isSelected()) {
			return false;
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		params.width = tab.getWidth();
		params.leftMargin = tab.getLeft();
		setLayoutParams(params);
		setVisibility(View.VISIBLE);
		handler.removeCallbacks(refreshDotsTask);
		handler.post(refreshDotsTask);
		return true;
	}

	/**
	 * Fades the tip out and hides it.
	 */
	public void showDisappear() {
		complete = false;
		animate().alpha(0).setDuration(300).setListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				animate().setListener(null);
				hide();
				// Alpha is restored after hiding so the next show starts fully opaque, and
				// complete turns true only then.
				setAlpha(1);
				complete = true;
			}
		});
	}

	public void refreshDots() {
		/**强制服从parent来同步visibility值*/
		if(getContext() instanceof MainActivity ){
		  int tab = ((MainActivity)getContext()).getCurrentTab();
		  ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) getLayoutParams();
		  if(tab - 1 == (params.leftMargin / params.width )){
			  setVisibility(View.VISIBLE);
		  }else{
			  setVisibility(View.GONE);
		  }
		}
		for (int i = 0; i < 3; i++) {
			dots.get(i).setImageResource(
					i == (tipIndex % 3) ? R.drawable.tips_dot_hilight
							: R.drawable.tips_dot);
		}
		tipIndex++;
	}

	/**
	 * Moves the lit dot on every half second while the tip shows.
	 */
	static class RefreshDotsTask implements Runnable {
		private final GoTopTipsView view;

		RefreshDotsTask(GoTopTipsView view) {
			this.view = view;
		}

		@Override
		public void run() {
			view.refreshDots();
			// Checked after refreshDots, so a refresh that hid the view also stops the loop.
			if (View.VISIBLE == view.getVisibility()) {
				view.handler.postDelayed(this, 500);
			}
		}
	}
}
