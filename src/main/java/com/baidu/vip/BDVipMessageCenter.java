package com.baidu.vip;

import android.os.Bundle;

import com.baidu.vip.base.BDVipBaseActivity;
import com.baidu.vip.base.BDVipBaseEvent;
import com.baidu.vip.base.BigObjectCache;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.version.BDVipUpdateInfo;
import com.baidu.vip.version.VersionUpdateFirstFragment;

import de.greenrobot.event.EventBus;

/**
 * The main screen's base, where the app's start-up messages arrive.
 */
public class BDVipMessageCenter extends BDVipBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * The start-up update check: the service posts only a version that was not set to "never",
     * and the dialog then offers update, later and never.
     */
    public void onEventMainThread(BDVipBaseEvent event) {
        if (event == null || event.getEvent() != BDVipBaseEvent.EventType.updated) {
            return;
        }
        BDVipUpdateInfo updateInfo = (BDVipUpdateInfo) event.entry;
        if (updateInfo == null || updateInfo.update == null || StringUtil.isEmpty(updateInfo.update.version)) {
            return;
        }
        String clazz = VersionUpdateFirstFragment.class.getSimpleName();
        BigObjectCache.storeLargeObject(clazz, updateInfo);
        new VersionUpdateFirstFragment().show(getFragmentManager(), clazz);
    }
}
