/*
 * Shows an upgrade prompt inside a PopupView: the layout is inflated once in the constructor, and
 * bindData fills it from the first item of a NewVerInfo. The confirm and close buttons get
 * click-listener objects built with this view. The dismiss and confirm listeners from the fluent
 * setters are stored in package-visible fields. showUpgrade builds the popup and passes the
 * activity and the data to the base show.
 */
package com.baidu.vip.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.baidu.vip.R;
import com.baidu.vip.model.CmsData;

public class VersionUpgradePopupView extends PopupView<CmsData.NewVerInfo> {

    private TextView confirmButton;
    private TextView closeButton;
    CmsData.ItemData<CmsData.VersionCustomMap> versionItem;
    private Context context;
    private View maskView;
    private View mainView;
    PopupCancelListener dismissListener;
    PopupConfirmListener confirmListener;
    private TextView titleText;
    private TextView versionText;
    private TextView contentText;
    private View.OnClickListener upgradeClickListener = new VersionUpgradeClickListener(this);
    private View.OnClickListener closeClickListener = new VersionCloseClickListener(this);

    public VersionUpgradePopupView(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public static PopupView<CmsData.NewVerInfo> showUpgrade(Activity context, CmsData.NewVerInfo data) {
        return new VersionUpgradePopupView(context).show(context, data);
    }

    private void initViews() {
        View content = LayoutInflater.from(getContext())
                .inflate(R.layout.layout_version_upgrade_popup, this);
        titleText = (TextView) content.findViewById(R.id.title);
        contentText = (TextView) content.findViewById(R.id.content);
        versionText = (TextView) content.findViewById(R.id.version);
        confirmButton = (TextView) content.findViewById(R.id.button_confirm);
        closeButton = (TextView) content.findViewById(R.id.button_cancel);
        maskView = content.findViewById(R.id.mask_view);
        // A null listener still makes the view clickable on Android, so taps on the mask and on
        // the panel are consumed instead of reaching what lies beneath.
        maskView.setOnClickListener(null);
        mainView = content.findViewById(R.id.main_alert_view);
        mainView.setOnClickListener(null);
        confirmButton.setOnClickListener(upgradeClickListener);
        closeButton.setOnClickListener(closeClickListener);
    }

    @Override
    public PopupView<CmsData.NewVerInfo> setDismissListener(PopupCancelListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    public PopupView<CmsData.NewVerInfo> setConfirmListener(PopupConfirmListener confirmListener) {
        this.confirmListener = confirmListener;
        return this;
    }

    @Override
    protected void bindData(CmsData.NewVerInfo newVerInfo) {
        // Only items[0] is read, so the array needs at least one entry with a non-null customMap.
        // The confirm label is the default confirm text followed by the version name, for example
        // that text then 2.1 for version 2.1; a forced upgrade swaps in a different close label.
        this.versionItem = newVerInfo.items[0];
        titleText.setText(versionItem.title);
        contentText.setText(versionItem.text);
        String latestVersionName = newVerInfo.items[0].customMap.latestVersionName;
        versionText.setText(latestVersionName);
        confirmButton.setText(getResources().getText(R.string.version_upgrade_default_button_confirm) + latestVersionName);
        closeButton.setText(versionItem.customMap.isForce ? getResources().getText(R.string.version_upgrade_cancel)
                : getResources().getText(R.string.version_upgrade_default_button_cancel));
        // Counts one show event for each bind.
        StatService.onEvent(context, "Upgrade_dialog_show", "Upgrade_dialog_show", 1);
    }

    @Override
    protected View getMainView() {
        return mainView;
    }

    @Override
    protected View getMaskView() {
        return maskView;
    }
}
