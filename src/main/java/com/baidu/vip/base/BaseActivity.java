package com.baidu.vip.base;

import android.view.MotionEvent;

import com.baidu.vip.util.BDVipUtil;

/**
 * The base of the router, main, web, mall info, search and setting screens in activity/: a
 * {@link BDVipBaseActivity} (stats on resume and pause, no window title, the fragment managers, web
 * messages) that a screen may let the user close by swiping right from the left edge.
 */
public abstract class BaseActivity extends BDVipBaseActivity {

    private float swipeStartX = -1;

    /**
     * True when a swipe from the left edge over a third of the screen closes the screen.
     */
    protected boolean enableSwipeBack() {
        return false;
    }

    /**
     * True when the screen's layout holds its own title bar. Every screen here is without a
     * window title, so the base changes nothing for it.
     */
    protected boolean usesCustomTitle() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (enableSwipeBack()) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                swipeStartX = ev.getX() < BDVipUtil.dip2px(this, 20) ? ev.getX() : -1;
            } else if (ev.getAction() == MotionEvent.ACTION_UP && swipeStartX >= 0
                    && ev.getX() - swipeStartX > getWindow().getDecorView().getWidth() / 3) {
                finish();
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
