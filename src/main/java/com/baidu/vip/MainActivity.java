/*
 * Runs the app's main screen: a bottom dock of five tab buttons, each tied to a fragment class,
 * and a content area where a tab's fragment is added the first time it is selected and afterwards
 * only shown or hidden. Tab changes all go through MainUiHandler: clicks, the first tab at startup
 * and a "setTab" extra post a switch message, and only the latest pending one reaches
 * switchFragment. Launch and new intents may carry jump URLs, which go to Router, and a logparam
 * value, which is kept with canSetLog until a switch targets a home, super-discount or
 * preferential fragment. Lifecycle hooks start deferred background work, fetch user info when a
 * session exists, notify the current tab after a long stop, and handle back presses and login
 * results.
 */
package com.baidu.vip;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.baidu.sapi2.SapiAccountManager;
import com.baidu.vip.activity.UserInfoCallback;
import com.baidu.vip.base.BDVipBaseEvent;
import com.baidu.vip.base.BaseFragment;
import com.baidu.vip.base.web.WebViewFragment;
import com.baidu.vip.cashback.CashBackFragment;
import com.baidu.vip.home.IMainTab;
import com.baidu.vip.home.fragment.HomePageFragment;
import com.baidu.vip.home.fragment.PreferentialFragment;
import com.baidu.vip.home.fragment.SuperDiscountFragment;
import com.baidu.vip.notice.BDVipNoticeReceiver;
import com.baidu.vip.user.UserCenterFragment;
import com.baidu.vip.util.BDVipUtil;
import com.baidu.vip.util.CookieUpgradeForVersion;
import com.baidu.vip.util.Router;
import com.baidu.vip.util.VersionCheck;
import com.baidu.vip.util.WidgetUtil;
import com.baidu.vip.version.BDVipUpdateService;

import java.net.URLDecoder;

public class MainActivity extends BDVipMessageCenter {

    public static final String TAG = MainActivity.class.getSimpleName();
    public static final String INTENT_OPER = "intent_operation";
    /**
     * Six hours in milliseconds: 6 × 1000 × 60 × 60 = 21,600,000, computed in long arithmetic.
     */
    private static final long REVIVE_TIME_OFFSET = 6L * 1000 * 60 * 60;
    MainUiHandler uiHandler;
    ViewGroup mDockBar;
    /**
     * Time of the last back press that showed the exit toast; a second press within 2000 ms of it
     * leaves the screen.
     */
    private long mExitTime;
    String bduss;
    /**
     * True while logParam waits to be passed to a tab fragment; switchFragment clears it once a
     * log-aware fragment receives the value.
     */
    private boolean canSetLog = false;
    private String logParam = null;

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume; the background thread starts 500 ms later, not here.
        postBackgroundWork();


        // User info is requested only when a session with a bduss exists; UserInfoCallback
        // receives the result.
        if (SapiAccountManager.getInstance().getSession() != null && SapiAccountManager.getInstance().getSession().bduss != null) {
            SapiAccountManager.getInstance().getAccountService().getUserInfo(new UserInfoCallback(this),
                    SapiAccountManager.getInstance().getSession().bduss);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initView();
        // Must be created before initDockbar below, because initDockbar posts the default tab
        // switch through uiHandler.
        uiHandler = new MainUiHandler(getMainLooper());

        // Resets the tracked page to the first tab before any jump URL is routed.
        currentPage = "baiduvip://tabbar?item=1";
        Intent intent = getIntent();
        if (intent.hasExtra("MAIN_JUMP")) {
            String jumpUrl = intent.getStringExtra("MAIN_JUMP");
            // Only a tabbar URL that also contains logparam arms the delivery; a query such as
            // item=1&logparam=x sets logParam to "x" and canSetLog to true.
            if (jumpUrl.contains("logparam") && jumpUrl.contains("baiduvip://tabbar?")) {
                canSetLog = true;
                Uri uri = Uri.parse(jumpUrl);
                logParam = uri.getQueryParameter("logparam");
            }
            // Every jump URL is routed, whether or not it carried logparam.
            Router.go(this, jumpUrl);
        }
        // When both extras are present, the MAIN_ADV value overwrites logParam, and Router.go runs
        // for both URLs in order.
        if (intent.hasExtra("MAIN_ADV")) {
            String advUrl = intent.getStringExtra("MAIN_ADV");
            if (advUrl.contains("logparam") && advUrl.contains("baiduvip://tabbar?")) {
                canSetLog = true;
                Uri uri = Uri.parse(advUrl);
                logParam = uri.getQueryParameter("logparam");
            }
            Router.go(this, advUrl);
        }

        // The dock is built after routing; the default switch it posts runs on a later turn of the
        // main loop, after onCreate returns.
        initDockbar();
        BDVipNoticeReceiver.init(this);
        new BDVipUpdateService().startUpdate(getApplicationContext(), BDVipBaseEvent.EventType.updated);
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkRevive();
    }

    /**
     * 停止超过6小时后重新回到前台时，通知当前Tab复活
     */
    private long mReviveTime = -1;

    private void checkRevive() {

        // -1 means no stop has been recorded, as on the first start. Example: stopped at T and
        // started at T + 7 h gives 25,200,000 > 21,600,000, so the tab gets onMainRevive.
        if (mReviveTime > 0) {
            if (System.currentTimeMillis() - mReviveTime > REVIVE_TIME_OFFSET) {
                BaseFragment currentFragment = getCurrentTabFragment();
                // The IMainTab cast holds because switchFragment throws rather than add a fragment
                // that is not an IMainTab.
                if (currentFragment != null) {
                    ((IMainTab) currentFragment).onMainRevive();
                }
            }
        }
        // Reset so each stop is measured once, and a start without a preceding stop never triggers
        // a revive.
        mReviveTime = -1;
    }

    @Override
    protected void onStop() {
        super.onStop();
        mReviveTime = System.currentTimeMillis();
    }

    private void initView() {
        mDockBar = (ViewGroup) findViewById(R.id.dockbar);
    }

    /**
     * Array order is dock order: index 0 is the default tab, index i is reported as item i + 1 in
     * currentPage, and the "setTab" extra indexes this order.
     */
    private DockItem[] initTabItems() {
        Resources res = getResources();

        DockItem[] items = new DockItem[]{
                new DockItem(res, R.string.home_name, R.drawable.main_home_unchecked,
                        R.drawable.main_home_checked, HomePageFragment.class, "Tabbar_index_click"),
                new DockItem(res, R.string.cashback_name, R.drawable.main_mall_unchecked,
                        R.drawable.main_mall_checked, CashBackFragment.class, "Tabbar_rebate_mall_click"),
                new DockItem(res, R.string.discountproduct_name, R.drawable.main_best_unchecked,
                        R.drawable.main_best_checked, SuperDiscountFragment.class, "Tabbar_superrabate_click"),
                new DockItem(res, R.string.limitedproduct_name, R.drawable.main_lp_unchecked,
                        R.drawable.main_lp_checked, PreferentialFragment.class, "Tabbar_9kuai9_click"),
                new DockItem(res, R.string.usercenter_name, R.drawable.main_user_unchecked,
                        R.drawable.main_user_checked, UserCenterFragment.class, "Tabbar_my_click")
        };
        return items;
    }

    /**
     * 初始化底部导航栏
     */
    private void initDockbar() {
        LayoutInflater inflater = getLayoutInflater();
        ViewGroup dock = mDockBar;
        DockItem[] items = initTabItems();

        // add the DockItems to mDockBar
        for (int i = 0, size = items.length; i < size; i++) {
            // Inflated without attaching and then added by hand; the item layout's root must be a
            // TextView for this cast and the later casts.
            TextView item = (TextView) inflater.inflate(R.layout.main_dockbar_item, dock, false);
            dock.addView(item);

            DockItem tmp = items[i];
            // The tag is the fragment class name, for example "HomePageFragment". This tag is the
            // key for findFragmentByTag, so a screen made again finds the tabs it restored.
            tmp.bindTarget(item, tmp.fragmentClass.getSimpleName());
            // The DockItem rides on its view, so click, lookup and switch code read it back from
            // the view alone.
            item.setTag(R.id.main_fragment_tag, tmp);
            // The activity is the listener; onClick acts only on views with the dock_item id.
            item.setOnClickListener(this);
        }
        View defaultItemView = dock.getChildAt(0);
        readyToSwitchFragment(defaultItemView);
    }

    /**
     * 获取当前展示Tab对应的Fragment
     *
     * @return 当前选中Tab的Fragment，没有则为null
     */
    public BaseFragment getCurrentTabFragment() {
        if (mDockBar == null || mDockBar.getChildCount() < 1) {
            return null;
        }

        ViewGroup dock = mDockBar;
        for (int i = 0, size = dock.getChildCount(); i < size; i++) {
            View childAt = dock.getChildAt(i);
            DockItem item = (DockItem) childAt.getTag(R.id.main_fragment_tag);
            // Returns the fragment of the first checked item. Transactions commit asynchronously,
            // so a lookup just after a switch may find no fragment yet and return null.
            if (item.isChecked) {
                FragmentManager fm = getFragmentManager();
                Fragment fragment = fm.findFragmentByTag(item.tag);
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    private void readyToSwitchFragment(View selectedItemView) {
        // Drops any pending switch so that only the latest request runs; rapid taps collapse into
        // the last one.
        uiHandler.removeMessages(MainUiHandler.TYPE_SWITCH_FRAGMENT);
        Message msg = uiHandler.obtainMessage(MainUiHandler.TYPE_SWITCH_FRAGMENT);
        msg.obj = selectedItemView;
        uiHandler.sendMessage(msg);
    }

    /**
     * 切换Fragment。
     */
    private void switchFragment(TextView selectedItemTargetView) {
        // msg.obj may be null, for example when getChildAt receives a negative setTab.
        if (selectedItemTargetView == null) {
            return;
        }
        DockItem selectedDockItem = (DockItem) selectedItemTargetView.getTag(R.id.main_fragment_tag);
        boolean isSelectedAlready = selectedDockItem.isChecked;
        // Tapping the tab that is already checked changes no fragment; it only hands a pending
        // logParam to that tab's fragment.
        if (isSelectedAlready) {
            if (canSetLog) {
                FragmentManager fm = getFragmentManager();
                Fragment fragment = fm.findFragmentByTag(selectedDockItem.tag);
                if (fragment instanceof HomePageFragment) {
                    ((HomePageFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
                if (fragment instanceof PreferentialFragment) {
                    ((PreferentialFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
                if (fragment instanceof SuperDiscountFragment){
                    ((SuperDiscountFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
            }
            return;
        }

        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        // find the selected item and hide the checked Fragments.
        ViewGroup dock = mDockBar;
        for (int i = 0, size = dock.getChildCount(); i < size; i++) {
            TextView tmpTargetView = (TextView) dock.getChildAt(i);
            // Only the tabs other than the selected one are hidden and unchecked, also a tab that
            // the screen restored shown before any item was checked. The selected tab's check
            // state is set after its fragment has been added or shown.
            if (tmpTargetView == null || tmpTargetView == selectedItemTargetView) {
                continue;
            }
            DockItem tmpDockItem = (DockItem) tmpTargetView.getTag(R.id.main_fragment_tag);
            Fragment fragmentTemp = fm.findFragmentByTag(tmpDockItem.tag);
            if (tmpDockItem.isChecked || fragmentTemp != null) {
                if (fragmentTemp != null) {
                    ft.hide(fragmentTemp);
                }
                tmpDockItem.switchCheckState(false);
            }
        }

        // show the selected Fragment.
        Fragment fragment = fm.findFragmentByTag(selectedDockItem.tag);
        if (fragment == null) {
            // Instantiation by class name needs a public no-argument constructor; a fragment that
            // is not an IMainTab aborts with a RuntimeException before it is added.
            fragment = Fragment.instantiate(this, selectedDockItem.fragmentClass.getCanonicalName());
            if (!(fragment instanceof IMainTab))
                throw new RuntimeException(" The fragment must be a IMainTab !!");
            ((BaseFragment) fragment).callback = this;
            // Added under the DockItem tag, so later findFragmentByTag calls for this tab find it.
            ft.add(R.id.main_content, fragment, selectedDockItem.tag);
            // A new fragment gets the pending logParam before the transaction commits, just like a
            // fragment that already exists.
            if (canSetLog) {
                if (fragment instanceof HomePageFragment) {
                    ((HomePageFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
                if (fragment instanceof PreferentialFragment) {
                    ((PreferentialFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
                if (fragment instanceof SuperDiscountFragment){
                    ((SuperDiscountFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
            }
        } else {
            ft.show(fragment);
            if (canSetLog) {
                if (fragment instanceof HomePageFragment) {
                    ((HomePageFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
                if (fragment instanceof PreferentialFragment) {
                    ((PreferentialFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
                if (fragment instanceof SuperDiscountFragment){
                    ((SuperDiscountFragment) fragment).setLogParam(logParam);
                    canSetLog = false;
                }
            }
        }
        selectedDockItem.switchCheckState(true);
        // commitAllowingStateLoss lets a switch that arrives after onSaveInstanceState proceed
        // instead of throwing, at the cost of that change possibly not being saved.
        ft.commitAllowingStateLoss();

        // Example: the third dock item has index 2, so currentPage becomes the tabbar URL with
        // "&item=3".
        int changeFragPagePos = WidgetUtil.getViewIndexInParent(selectedItemTargetView);
        if (changeFragPagePos >= 0 && changeFragPagePos < (mDockBar.getChildCount())) {
            setCurrentPage("baiduvip://tabbar?&item=" + String.valueOf(changeFragPagePos + 1));
        }

    }

    @Override
    public void onClick(View v) {
        if (R.id.dock_item == v.getId()) {
            readyToSwitchFragment(v);
            DockItem dockItem = (DockItem) v.getTag(R.id.main_fragment_tag);
            String event = dockItem.event;
            // Records the item's event string as both event id and label, with a count of 1.
            StatService.onEvent(this, event, event, 1);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // 如果通知打开主页，可以精确定义要打开的Fragment
        currentPage = "baiduvip://tabbar?item=1";
        // Handled the same way as in onCreate, plus a plain "logparam" extra and a "setTab" index.
        if (intent.hasExtra("MAIN_JUMP")) {
            String jumpUrl = intent.getStringExtra("MAIN_JUMP");
            if (jumpUrl.contains("logparam") && jumpUrl.contains("baiduvip://tabbar?")) {
                canSetLog = true;
                Uri uri = Uri.parse(jumpUrl);
                logParam = uri.getQueryParameter("logparam");
            }
            Router.go(this, jumpUrl);
        }
        if (intent.hasExtra("MAIN_ADV")) {
            String advUrl = intent.getStringExtra("MAIN_ADV");
            if (advUrl.contains("logparam") && advUrl.contains("baiduvip://tabbar?")) {
                canSetLog = true;
                Uri uri = Uri.parse(advUrl);
                logParam = uri.getQueryParameter("logparam");
            }
            Router.go(this, advUrl);
        }
        // A plain logparam extra is applied last, so it overrides a value taken from either URL;
        // it is URL-decoded with the platform default charset.
        if (intent.hasExtra("logparam")) {
            canSetLog = true;
            logParam = URLDecoder.decode(intent.getStringExtra("logparam"));
        }

        // Without "setTab" the index is 0, so any new intent returns to the first tab; setTab = 3
        // selects the fourth item, the preferential tab.
        int setTab = intent.getIntExtra("setTab", 0);
        if (mDockBar != null && setTab < mDockBar.getChildCount()) {
            readyToSwitchFragment(mDockBar.getChildAt(setTab));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 101 is the login flow; the jump URL loads only when the current tab is a
        // visible WebViewFragment, and failures such as a missing extra are printed and ignored.
        if (requestCode == 101 && resultCode == RESULT_OK) {//处理登录成功后跳转的操作
            BaseFragment currentTabFragment = getCurrentTabFragment();
            if (currentTabFragment != null && currentTabFragment.isVisible() && currentTabFragment instanceof WebViewFragment) {
                try {
                    String jumpUrl = URLDecoder.decode(data.getStringExtra("jumpUrl"), "UTF-8");
                    ((WebViewFragment) currentTabFragment).loadUrlRequest(jumpUrl);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // clear all the handler callBack
        uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        BaseFragment currentTabFragment = getCurrentTabFragment();
        // The visible current tab may consume the back press, for example to go back in its own
        // history, before any exit logic runs.
        if (currentTabFragment != null && currentTabFragment.isVisible()) {
            // 当前的Fragment 消化再退出事件
            boolean consumed = currentTabFragment.onBackPressed();
            if (consumed)
                return;
        }

        // 退出主界面
        if ((System.currentTimeMillis() - mExitTime) > 2000) {
            // Example: presses at t = 0 and t = 1500 ms exit, while presses at t = 0 and t = 2500
            // ms show the toast twice.
            try {
                Context ctx = getApplicationContext();
                // Any error while showing the toast is swallowed so that the back press cannot
                // crash the screen.
                Toast.makeText(this, ctx.getText(R.string.text_back_again_exit),
                        Toast.LENGTH_SHORT).show();
            } catch (Throwable exception) {

            }
            mExitTime = System.currentTimeMillis();
        } else {
            // 特定三星机型直接finish，其余机型退到后台
            if ("samsung".equalsIgnoreCase(Build.BRAND) && "MSM8960".equalsIgnoreCase(Build.BOARD)) {
                finish();
            } else {
                // moveTaskToBack(true) keeps the activity alive in the background; when the
                // platform refuses, the activity finishes instead.
                boolean success = moveTaskToBack(true);
                if (!success) {
                    finish();
                }
            }
        }
    }

    /**
     * Version check and device-info cookie storage run on a new thread with the application
     * context, keeping them off the UI thread.
     */
    private void startBackgroundWork() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new VersionCheck().check(getApplication(), CookieUpgradeForVersion.class);
                BDVipUtil.storeDeviceInfoCookieSafe(getApplication());
            }
        }).start();
    }

    private void postBackgroundWork() {
        // Posted on the main looper only to delay the thread start; each resume starts a new
        // thread.
        Handler handler = new Handler(Looper.getMainLooper() /*UI线程的Looper*/);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBackgroundWork();
            }
        }, 500);
    }

    /**
     * 数据Data，Fragment， 导航按钮
     */
    static class DockItem {
        /**
         * Orange for the checked title, gray for the unchecked one.
         */
        private final int checked_text_color = Color.rgb(255, 72, 0);
        private final int unchecked_text_color = Color.rgb(102, 102, 102);
        /**
         * The only selection state of a tab; getCurrentTabFragment and switchFragment both read
         * it.
         */
        boolean isChecked = false;
        String tag;
        String title;
        Drawable normal;
        Drawable press;
        String event;
        Class fragmentClass;
        TextView targetView;

        /**
         * Both icons load at the density that BDVipAppHelper reports.
         */
        public DockItem(Resources res, int titleId, int normalIconId, int pressIconId, Class fragmentClass, String event) {
            this.fragmentClass = fragmentClass;
            title = res.getString(titleId);
            this.event = event;
            int density = BDVipAppHelper.getInstance().getIconDensity();
            normal = res.getDrawableForDensity(normalIconId, density);
            press = res.getDrawableForDensity(pressIconId, density);
        }

        /**
         * Must run before any switchCheckState call, because that call needs targetView; the item
         * starts unchecked.
         */
        public void bindTarget(TextView targetView, String tag) {
            this.targetView = targetView;
            this.tag = tag;
            targetView.setText(title);
            switchCheckState(false);
        }

        /**
         * Sets the icon as the top compound drawable and the matching text color, then records the
         * state.
         */
        public void switchCheckState(boolean checkIt) {
            Drawable icon = checkIt ? press : normal;
            targetView.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
            targetView.setTextColor(checkIt ? checked_text_color : unchecked_text_color);
            isChecked = checkIt;
        }
    }

    /**
     * An inner class so that it can call the activity's switchFragment; it runs on the looper
     * passed in, here the main looper.
     */
    class MainUiHandler extends Handler {
        /**
         * 处理切换 Fragment
         */
        public static final int TYPE_SWITCH_FRAGMENT = 9527;


        public MainUiHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (TYPE_SWITCH_FRAGMENT == msg.what) {
                switchFragment((TextView) msg.obj);
            }
        }
    }

    public enum IntentOper {
        NoticeOpenActivity, ListPageActivity, DetailPageActivity, FormPageActivity, WISE
    }
}
