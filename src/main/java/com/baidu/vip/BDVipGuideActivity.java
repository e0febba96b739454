package com.baidu.vip;

import android.os.Bundle;
import android.view.View;

import com.baidu.vip.base.BDVipBaseActivity;

/**
 * The first-run guide. The splash has finished when it starts, so the guide opens the main screen
 * when the user is done with it.
 */
public class BDVipGuideActivity extends BDVipBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bdvip_guide);
        findViewById(R.id.guide_start).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.guide_start) {
            BDVipMainActivity.startMain(this, null, null);
            finish();
        }
    }
}
