/*
 * Shows an ad image as a full-screen popup dialog. newInstance stores the image and action URLs as
 * arguments, and onCreate reads them back. onViewCreated loads the image and sets this fragment as
 * the click listener for the image and the cancel button. Tapping the image hands the action URL
 * to BDVipUrlUtil.dealUrl and then dismisses the dialog. Cancel only dismisses it. Both paths log
 * a StatService event.
 */
package com.baidu.vip.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.BDVipAppHelper;
import com.baidu.vip.R;
import com.baidu.vip.base.VipDialogFragment;
import com.baidu.vip.util.BDVipUrlUtil;
import com.baidu.vip.util.StringUtil;
import com.baidu.vip.util.imagecache.ImageCacheUtil;

public class AdsPopDialogFragment extends VipDialogFragment implements
        View.OnClickListener {

    private String imgUrl;

    private String actionUrl;

    /**
     * The keys here must match the ones read in onCreate. Fragment arguments are kept when the
     * framework recreates the fragment, so the URLs survive recreation.
     */
    public static AdsPopDialogFragment newInstance(String imgUrl, String actionUrl) {
        AdsPopDialogFragment f = new AdsPopDialogFragment();
        Bundle b = new Bundle();
        b.putString("tag_action_url", actionUrl);
        b.putString("tag_img_url", imgUrl);
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arg = getArguments();
        // Needs an instance built by newInstance; with no arguments set, getArguments returns null
        // and this line throws.
        imgUrl = arg.getString("tag_img_url");
        actionUrl = arg.getString("tag_action_url");

        setStyle(STYLE_NORMAL,
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
    }

    @SuppressLint("NewApi")
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dia = super.onCreateDialog(savedInstanceState);
        // A fully transparent background removes the dialog frame's backdrop, so only the inflated
        // layout is visible.
        dia.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dia;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ads_popup, container, false);
    }

    @SuppressLint("NewApi")
	@Override
    public void onStart() {
        super.onStart();
        // Runs after the dialog has taken the view, so getView() has layout params to overwrite
        // with the screen size.
        adjustWidthHeight();
    }

    private void adjustWidthHeight() {
        View view = getView();
        BDVipAppHelper helper = BDVipAppHelper.getInstance();
        int[] wh = helper.getScreenWh();
        ViewGroup.LayoutParams vglp = view.getLayoutParams();
        // Index 0 is used as the width and index 1 as the height, so the popup covers the whole
        // screen.
        vglp.width = wh[0];
        vglp.height = wh[1];
        view.setLayoutParams(vglp);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.popupads_cancel_button).setOnClickListener(this);
        ImageView ads = (ImageView) view
                .findViewById(R.id.main_popAds);
        ImageCacheUtil.displayImage(imgUrl, ads, 0, 0, 0, 0, false, null);
        ads.setOnClickListener(this);
    }

    private void doCancel() {
        dismiss();
        StatService.onEvent(getActivity(), "Pop_ad_clouse", "Pop_ad_clouse", 1);
    }

    private void doAction() {
        Activity activity = getActivity();
        // With no activity or an empty action URL, the tap still dismisses the dialog and logs the
        // click, but opens nothing.
        if (activity != null && !StringUtil.isEmpty(actionUrl)) {
            BDVipUrlUtil.dealUrl(activity, actionUrl);
        }
        dismiss();
        StatService.onEvent(getActivity(), "Pop_ad_click", "Pop_ad_click", 1);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.popupads_cancel_button) {
            doCancel();
        } else if (id == R.id.main_popAds) {
            doAction();
        }
    }

    /**
     * Appends hashCode to the class name, for example "AdsPopDialogFragmentid:12345", so show()
     * gets a per-instance tag.
     */
    public String getCustomTag() {
        return AdsPopDialogFragment.class.getSimpleName() + "id:"
                + hashCode();
    }

}
