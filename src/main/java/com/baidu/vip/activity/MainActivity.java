/*
 * MainActivity is the root tabbed screen, which keeps five tab fragments, keyed 1 to 5, in
 * main_fragment_layout. It tags each fragment in the FragmentManager with String.valueOf(key), so
 * it finds the fragment again instead of making a new one. Tab clicks, onNewIntent's setTab extra
 * and back presses all go through selectTab. That method updates currentTab, the tab highlights
 * and which fragment is shown. The MAIN_JUMP and MAIN_ADV intent extras are forwarded to Router,
 * both on create and on each new intent. While goTopTipsView.isComplete() is false, both tab
 * listeners ignore input.
 */
package com.baidu.vip.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.R;
import com.baidu.vip.base.BaseActivity;
import com.baidu.vip.base.BaseFragment;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.cashback.CashBackFragment;
import com.baidu.vip.home.fragment.HomePageFragment;
import com.baidu.vip.home.fragment.PreferentialFragment;
import com.baidu.vip.home.fragment.SuperDiscountFragment;
import com.baidu.vip.notice.BDVipNoticeReceiver;
import com.baidu.vip.service.VersionUpgradeService;
import com.baidu.vip.user.UserCenterFragment;
import com.baidu.vip.util.AppExitHelper;
import com.baidu.vip.util.Router;
import com.baidu.vip.view.GoTopTipsView;

import java.net.URLDecoder;

public class MainActivity extends BaseActivity {
    public static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The fragment that selectTab last made visible. It is null until the first selectTab, and it
     * lets a repeat selection return early.
     */
    private Fragment currentFragment;
    private View tabIndexView;
    private View tabRebateView;
    private View tabSuperRebateView;
    private View tab9kuai9View;
    private View tabMyView;

    GoTopTipsView goTopTipsView;

    /**
     * 选中的tab模块，默认为首页 1:index 2:rebate 3:superrabate 4:9kuai9 5:my
     */
    private int currentTab = 1;
    /**
     * Starts at 0, so the first back press on the home tab always shows the exit toast, because
     * the elapsed time far exceeds 2000 ms.
     */
    private long lastBackPressTime;

    @Override
    protected boolean enableSwipeBack() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The two extras are checked independently. If both are present, Router.go runs twice,
        // MAIN_JUMP first.
        Intent intent = getIntent();
        if (intent.hasExtra("MAIN_JUMP")) {
            Router.go(this, intent.getStringExtra("MAIN_JUMP"));
        }
        if (intent.hasExtra("MAIN_ADV")) {
            Router.go(this, intent.getStringExtra("MAIN_ADV"));
        }

        // Runs after setContentView, because initViews looks up the tab views and goTopTipsView
        // and then calls selectTab(1), which needs them.
        initViews();

        BDVipNoticeReceiver.init(this);
        VersionUpgradeService.checkUpgrade(this, false);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (intent.hasExtra("MAIN_JUMP")) {
            Router.go(this, intent.getStringExtra("MAIN_JUMP"));
        }
        if (intent.hasExtra("MAIN_ADV")) {
            Router.go(this, intent.getStringExtra("MAIN_ADV"));
        }
        // Defaults to 1, so a new intent without setTab switches to the home tab. A value outside
        // 1 to 5 reaches createFragment and throws.
        int key = intent.getIntExtra("setTab", 1);
        // createFragment(5) returns the tagged instance if one exists, otherwise a new unattached
        // one, and onUserLogout runs on it before selectTab shows tab 5.
        if (5 == key && intent.getBooleanExtra("isUserLogout", false)) {
            ((UserCenterFragment) createFragment(5)).onUserLogout();
        }
        selectTab(key);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // User info is requested on every resume, but only while a session with a non-null bduss
        // exists.
        if (null != SapiAccountManager.getInstance().getSession() && null != SapiAccountManager.getInstance()
                .getSession().bduss) {
            // 获取登录用户信息
            SapiAccountManager.getInstance().getAccountService()
                    .getUserInfo(new UserInfoCallback(this), SapiAccountManager.getInstance().getSession().bduss);
        }
    }

    @Override
    protected void onStop() {
        // Clears the go-top tips before the screen stops.
        goTopTipsView.hide();
        super.onStop();
    }

    /**
     * 初始化底部Tab按钮和回到顶部提示
     */
    private void initViews() {
        tabIndexView = findViewById(R.id.main_tab_index);
        tabIndexView.setOnClickListener(tabClickListener);
        tabIndexView.setOnTouchListener(tabTouchListener);

        tabRebateView = findViewById(R.id.main_tab_rebate);
        tabRebateView.setOnClickListener(tabClickListener);

        tabSuperRebateView = findViewById(R.id.main_tab_superrebate);
        tabSuperRebateView.setOnClickListener(tabClickListener);
        tabSuperRebateView.setOnTouchListener(tabTouchListener);

        tab9kuai9View = findViewById(R.id.main_tab_9kuai9);
        tab9kuai9View.setOnClickListener(tabClickListener);
        tab9kuai9View.setOnTouchListener(tabTouchListener);

        tabMyView = findViewById(R.id.main_tab_my);
        tabMyView.setOnClickListener(tabClickListener);

        goTopTipsView = (GoTopTipsView) findViewById(R.id.go_top_tips);

        selectTab(1);
    }

    /**
     * A single instance is attached to the index, superrebate and 9kuai9 tabs only, so the handler
     * and isLongClicked are shared among them. Holding for 1500 ms runs the runnable. onTouch
     * always returns false, which leaves each event to the view's own handling, including its
     * click listener.
     */
    private View.OnTouchListener tabTouchListener = new View.OnTouchListener() {
        Handler handler = new Handler();
        boolean isLongClicked = false;

        @Override
        public boolean onTouch(final View v, MotionEvent event) {
            if(!goTopTipsView.isComplete()){
                return false;
            }

            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                isLongClicked = false;
                // If showView refuses, nothing is logged. Otherwise the event logged is named
                // after currentTab, not after the touched view, with "_long" appended; for tab 4
                // that gives "Tabbar_9kuai9_click_long".
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!goTopTipsView.showView(v)) {
                            isLongClicked = false;
                            return;
                        }
                        StatService.onEvent(MainActivity.this, getTabStatName(currentTab) + "_long",
                                getTabStatName(currentTab) + "_long", 1);
                        goTopTipsView.hide();
                        goTopTipsView.showView(v);
                        isLongClicked = true;
                    }
                }, 1500);
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                // Releasing before 1500 ms removes the pending runnable, so a short tap never
                // shows the tips.
                handler.removeCallbacksAndMessages(null);
                if (!isLongClicked) {
                    return false;
                } else {
                    // The disappear animation runs only if the delayed runnable actually showed
                    // the tips.
                    goTopTipsView.showDisappear();
                }
            }
            return false;

        }
    };

    private View.OnClickListener tabClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(!goTopTipsView.isComplete()){
                return;
            }

            // clickedTab starts as currentTab. Tapping the selected index, superrebate or 9kuai9
            // tab scrolls to the top or reloads instead of reselecting. The casts rely on
            // createFragment's mapping: 1 to HomePageFragment, 3 to SuperDiscountFragment and 4 to
            // PreferentialFragment.
            int clickedTab = currentTab;
            switch (v.getId()) {
                case R.id.main_tab_index:
                    if (1 != currentTab) {
                        clickedTab = 1;
                    } else {
                        ((HomePageFragment) getCurrentFragment()).scrollToTop();
                        StatService.onEvent(MainActivity.this, "Tabbar_index_top", "Tabbar_index_top", 1);
                        return;
                    }
                    break;
                case R.id.main_tab_rebate:
                    clickedTab = 2;
                    break;
                case R.id.main_tab_superrebate:
                    if (3 != currentTab) {
                        clickedTab = 3;
                    } else {
                        ((SuperDiscountFragment) getCurrentFragment()).reload();
                        StatService.onEvent(MainActivity.this, "Tabbar_superrabate_top", "Tabbar_superrabate_top", 1);
                        return;
                    }
                    break;
                case R.id.main_tab_9kuai9:
                    if (4 != currentTab) {
                        clickedTab = 4;
                    } else {
                        ((PreferentialFragment) getCurrentFragment()).scrollToTop();
                        StatService.onEvent(MainActivity.this, "Tabbar_9kuai9_top", "Tabbar_9kuai9_top", 1);
                        return;
                    }
                    break;
                case R.id.main_tab_my:
                    clickedTab = 5;
                    break;
            }
            selectTab(clickedTab);
        }
    };

    /**
     * currentTab, the highlights and the hidden tips are updated before the early return, so
     * reselecting the current tab still refreshes them. Going from tab 1 to tab 2 for the first
     * time hides "1" and adds a new CashBackFragment tagged "2" in one transaction.
     */
    private void selectTab(int type) {
        currentTab = type;
        updateTabSelection(type);
        goTopTipsView.hide();

        FragmentManager fm = getFragmentManager();
        Fragment targetFragment = fm.findFragmentByTag(String.valueOf(type));
        if (targetFragment == null) {
            targetFragment = createFragment(type);
        }
        if (currentFragment == targetFragment || targetFragment == null) {
            return;
        }

        FragmentTransaction transaction = fm.beginTransaction();

        // Every tagged tab fragment is hidden, not just currentFragment, so only the target stays
        // visible after the commit.
        Fragment f1 = fm.findFragmentByTag(String.valueOf(1));
        Fragment f2 = fm.findFragmentByTag(String.valueOf(2));
        Fragment f3 = fm.findFragmentByTag(String.valueOf(3));
        Fragment f4 = fm.findFragmentByTag(String.valueOf(4));
        Fragment f5 = fm.findFragmentByTag(String.valueOf(5));

        if (f1 != null) {
            transaction.hide(f1);
        }

        if (f2 != null) {
            transaction.hide(f2);
        }
        if (f3 != null) {
            transaction.hide(f3);
        }
        if (f4 != null) {
            transaction.hide(f4);
        }
        if (f5 != null) {
            transaction.hide(f5);
        }

        // A fragment is added only once, under its tab tag; later selections just show it.
        if (!targetFragment.isAdded()) {
            transaction.add(R.id.main_fragment_layout, targetFragment, String.valueOf(type));
        } else {
            transaction.show(targetFragment);
        }

        // The visibility hints flip before the commit: the target becomes true and the previous
        // fragment false.
        targetFragment.setUserVisibleHint(true);
        if (null != currentFragment) {
            currentFragment.setUserVisibleHint(false);
        }
        transaction.commit();

        // Every successful switch logs the tab's click event, whether it came from a tap, a new
        // intent or a back press.
        currentFragment = targetFragment;
        StatService.onEvent(this, getTabStatName(type), getTabStatName(type), 1);
    }

    /**
     * Returns the fragment tagged with the type if the FragmentManager has one. Otherwise it
     * returns a new instance that is not added; only selectTab adds it. Until the tab has been
     * shown, each call yields a different unattached object. callback is reassigned on every call,
     * including for existing fragments.
     */
    private Fragment createFragment(int type) {

        Fragment fragment = getFragmentManager().findFragmentByTag(String.valueOf(type));
        switch (type) {
            case 1:
                if (fragment == null) {
                    fragment = new HomePageFragment();
                }
                break;
            case 2:
                if (fragment == null) {
                    fragment = new CashBackFragment();
                }
                break;
            case 3:
                if (fragment == null) {
                    fragment = new SuperDiscountFragment();
                }
                break;
            case 4:
                if (fragment == null) {
                    fragment = new PreferentialFragment();
                }
                break;
            case 5:
                if (fragment == null) {
                    fragment = new UserCenterFragment();
                }
                break;
            default:
                throw new RuntimeException("unknown tabType");
        }
        // the tabs' web pages hand their baiduvip:// links and loading state to this screen
        ((BaseFragment) fragment).callback = this;
        return fragment;
    }

    /**
     * 获取Tab页对应的统计事件名
     */
    private String getTabStatName(int type) {
        // Gives the click event name for a tab. selectTab uses it directly, and the long-press
        // handler appends "_long" to it. Types outside 1 to 5 throw.
        String statName = null;
        switch (type) {
            case 1:
                statName = "Tabbar_index_click";
                break;
            case 2:
                statName = "Tabbar_rebate_mall_click";
                break;
            case 3:
                statName = "Tabbar_superrabate_click";
                break;
            case 4:
                statName = "Tabbar_9kuai9_click";
                break;
            case 5:
                statName = "Tabbar_my_click";
                break;
            default:
                throw new RuntimeException("unknown tabType");
        }
        return statName;
    }

    private void updateTabSelection(int index) {
        // For keys 1 to 5 exactly one tab view ends up selected; any other value deselects all
        // five.
        tabIndexView.setSelected(1 == index);
        tabRebateView.setSelected(2 == index);
        tabSuperRebateView.setSelected(3 == index);
        tab9kuai9View.setSelected(4 == index);
        tabMyView.setSelected(5 == index);
    }

    /**
     * Goes through createFragment, so it yields the tagged instance for currentTab, or an
     * unattached new one if that tab was never added.
     */
    final Fragment getCurrentFragment() {
        return createFragment(currentTab);
    }

    @Override
    public void onBackPressed() {
        // UserCenterFragment may consume the press first. Otherwise a non-home tab returns to
        // home, and on home two presses within 2000 ms exit. For example, a press at 10000 shows
        // the toast; a second at 11500 differs by 1500 and exits, while one at 12500 shows the
        // toast again and restamps.
        Fragment f = getCurrentFragment();
        boolean isHandled = false;
        if (f instanceof UserCenterFragment) {
            isHandled = ((UserCenterFragment) f).onBackPressed();
        }
        if (!isHandled) {
            if (1 != currentTab) {
                selectTab(1);
            } else {
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(this, getApplicationContext().getText(R.string.exit_app_message),
                            Toast.LENGTH_SHORT)
                            .show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    AppExitHelper.exit(this);
                }
            }
        }
    }

    /**
     * tabIndexView is always the anchor, whichever fragmentType reports the scroll.
     */
    public void onTabScrolled(int fragmentType, boolean isDown) {
        goTopTipsView.updateVisibility(tabIndexView, fragmentType, isDown);
    }

    /**
     * If tab 5 was never shown, this refreshes a new unattached UserCenterFragment.
     */
    public void refreshMyTab() {
        ((UserCenterFragment) createFragment(5)).refreshUserInfo();
    }

    public int getCurrentTab() {
        return currentTab;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 101 with RESULT_OK is handled. The jumpUrl extra is URL-decoded as
        // UTF-8, so "a%3Db" becomes "a=b", and it is loaded only if the current fragment is a
        // visible WebViewFragment. Any Throwable, such as a missing extra reaching
        // URLDecoder.decode, is printed and dropped.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            Fragment currentFragment = getCurrentFragment();
            if (null != currentFragment && currentFragment.isVisible() && currentFragment instanceof WebViewFragment) {
                try {
                    String utf8Url = URLDecoder.decode(data.getStringExtra("jumpUrl"), "UTF-8");
                    ((WebViewFragment) currentFragment).loadUrlRequest(utf8Url);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
