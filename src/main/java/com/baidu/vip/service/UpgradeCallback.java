package com.baidu.vip.service;

import com.baidu.vip.model.ApiCallback;
import com.baidu.vip.model.ApiResponse;
import com.baidu.vip.model.CmsData;
import com.baidu.vip.util.BDVipAPPInfo;
import com.baidu.vip.util.Optional;

/**
 * The answer to the download link query: the link served for this package's channel replaces
 * the default one; the download starts either way.
 */
class UpgradeCallback extends ApiCallback<CmsData> {

    private final VersionUpgradeService service;

    UpgradeCallback(VersionUpgradeService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(ApiResponse<CmsData> result) {
        String channel = BDVipAPPInfo.channel(service);
        for (CmsData.ItemData<CmsData.ChannelDownloadUrlCustomMap> item : result.data.positions.crossReference.items) {
            if (channel.equals(item.customMap.channel)) {
                VersionUpgradeService.downloadUrl = item.customMap.link;
            }
        }
        service.startDownload();
    }

    @Override
    public void onError(String message, Optional<ApiResponse<CmsData>> local) {
        service.startDownload();
    }
}
