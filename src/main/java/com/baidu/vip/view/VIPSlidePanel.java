/*
 * A RelativeLayout holding a VIPViewFlipperH of pages, with a row of dot indicators over its
 * bottom edge, one ImageView per page at the same index as that page. The panel registers itself
 * as the flipper's ChildDisplayListener, so onChildDisplayed moves the active drawable from the
 * last page's dot to the shown page's dot. Callers set the indicator drawables, add pages, then
 * call startSlide or startSlideWithInterval. That marks page 0, resets the flipper's child index
 * and applies auto flipping. Flipping then pauses and resumes with the panel's visibility and
 * stops on detach.
 */
package com.baidu.vip.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.baidu.vip.R;

/**
 * Slide to auto change its contents
 * 
 */
public class VIPSlidePanel extends RelativeLayout implements ChildDisplayListener{

    /**
     * Its children must stay parallel to the flipper's, which is why addPage and removePage change
     * both at the same index.
     */
    LinearLayout indicatorContainer;
    /**
     * Remembered so onVisibilityChanged restarts flipping only for panels started with auto flip.
     */
    boolean autoFlip = false;
    
    VIPViewFlipperH flipper;
    
	Drawable activeDrawable;
	Drawable inactiveDrawable;

    public VIPSlidePanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The flipper is built first so its id exists for the indicator row's ALIGN_BOTTOM rule.
        initFlipper();
        initIndicators();
    }

	public VIPSlidePanel(Context context) {
	    this( context, null );
	}

    public VIPSlidePanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
	
	private void initIndicators(){
	    indicatorContainer = new LinearLayout(getContext());
        indicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        indicatorContainer.setId(R.id.slide_panel_indicator_container);
        
        LayoutParams params = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.slide_panel_flipper);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.bottomMargin = getContext().getResources().getDimensionPixelSize(R.dimen.slide_panel_indicator_distance);
        addView(indicatorContainer, params);
	}
	
	protected void initFlipper() {
        flipper = new VIPViewFlipperH( getContext() );
        flipper.setId(R.id.slide_panel_flipper);

        LayoutParams params = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(flipper, params);

        flipper.setChildDisplayListener(this);
    }
	
	public void removePage(int index){
	    flipper.removeViewAt(index);
	    indicatorContainer.removeViewAt(index);
	}
	
	public void setIndicatorDrawables(int activeId, int inactiveId){
	    // Call before addPage: each dot takes its drawable when added, so dots added earlier keep
	    // a null drawable until onChildDisplayed sets them.
	    activeDrawable = getResources().getDrawable(activeId);
	    inactiveDrawable = getResources().getDrawable(inactiveId);
	}
	
	public void addPage(View v) {
		// Pages without layout params fill the width and wrap their height.
		if(v.getLayoutParams()==null)
		    flipper.addView(v, new FrameLayout.LayoutParams(
		            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		else
		    flipper.addView(v);
		
		ImageView indicatorView = new ImageView(getContext());
		int margin = getResources().getDimensionPixelSize(R.dimen.slide_panel_indicator_margin);
		int indicatorSize = getResources().getDimensionPixelSize(R.dimen.slide_panel_indicator_size);
        LinearLayout.LayoutParams indicatorParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
        indicatorParams.setMargins(margin, 0, margin, 0);
        indicatorContainer.addView(indicatorView, indicatorParams);
        // Only the first dot starts active; the others start inactive.
        indicatorView.setImageDrawable(indicatorContainer.getChildCount()==1?
                activeDrawable:inactiveDrawable);
	}

    public void startSlide(boolean autoFlip) {
        // An interval of -1 leaves the flipper's interval unchanged.
        startSlideWithInterval( autoFlip, -1 );
    }
	
	public void startSlideWithInterval( boolean autoFlip, int timeInterval ) {
		this.autoFlip = autoFlip;
		if( timeInterval > 0 ) {
			flipper.setTimeInterval( timeInterval );
		}
		final int childCount = flipper.getChildCount();
		// With no pages nothing is shown or started, though autoFlip is still stored.
		if (childCount >= 1) {
		    // A single page hides its dot with INVISIBLE, which keeps the row's space in the
		    // layout.
		    if(childCount>1)
		        indicatorContainer.setVisibility(View.VISIBLE);
		    else
		        indicatorContainer.setVisibility(View.INVISIBLE);
		    
			// lastIndex -1 is clamped to 0, so dot 0 is first made inactive and then active.
			onChildDisplayed(0,flipper.getChildAt(0),-1,null);
			flipper.resetChildIndex();
			setAutoStart( autoFlip );
		}
	}
	
    @Override
    public boolean onChildDisplayed(int index, View child, int lastIndex,
            View lastChild) {
        int pageCount = indicatorContainer.getChildCount();
        
        // Negative indexes clamp to 0; the inactive dot is set before the active one, so when both
        // indexes match the dot ends active.
        lastIndex = Math.min(Math.max(lastIndex, 0),pageCount);
        ((ImageView)indicatorContainer.getChildAt(lastIndex))
        .setImageDrawable(inactiveDrawable);
        
        index = Math.min(Math.max(index, 0),pageCount);
        ((ImageView)indicatorContainer.getChildAt(index))
        .setImageDrawable(activeDrawable);
        return true;
    }
	
	public void setAutoStart(boolean autoStart) {
		if( null == flipper ) {
			return;
		}
		
        // One page or none never auto flips, whatever autoStart says.
        if (flipper.getChildCount() <= 1) {
            flipper.setAutoStart(false);
            flipper.stopFlipping();
        } else {
            flipper.setAutoStart( autoStart );
            if( autoStart && !flipper.isFlipping() ) {
                flipper.startFlipping();
            }
        }
	}
	
	public VIPViewFlipper getSlideContainer() {
		return flipper;
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Stopping on detach keeps the flipper from advancing once the panel leaves the window.
		flipper.stopFlipping();
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Panels started without auto flip ignore visibility changes.
		if(!autoFlip)
		    return;
		if (visibility == VISIBLE) {
			if (flipper != null && !flipper.isFlipping()) {
				flipper.startFlipping();
			}
		} else {
			if (flipper != null && flipper.isFlipping()) {
				flipper.stopFlipping();
			}
		}
	}
	
	public void setCheckChildClick(boolean check){
		if (null != this.flipper){
			this.flipper.setCheckChildClick(check);
		}
	}

	public void setOnSlideChildClickListener(SlideClickListener listener){
		this.flipper.setOnSlideChildClickListener(listener);
	}
}
