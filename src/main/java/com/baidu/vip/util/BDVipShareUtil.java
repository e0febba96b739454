/*
 * Builds share content from the query parameters of a share link and opens the social share panel.
 * setImageContent must be called before show, because show passes whatever imageContent holds at
 * that moment. Each parameter that is absent keeps its built-in default.
 */
package com.baidu.vip.util;

import android.app.Activity;
import android.net.Uri;

import com.baidu.cloudsdk.social.share.ShareContent;
import com.baidu.cloudsdk.social.share.SocialShare;
import com.baidu.vip.notice.BDShareListener;

import java.net.URLEncoder;

public class BDVipShareUtil {

    private ShareContent imageContent;
    private BDShareListener shareListener;

    public void setImageContent(String shareContentUrl) {
        imageContent = new ShareContent("百度VIP", "百度VIP",
                "http://vip.baidu.com", Uri
                .parse("http://d.hiphotos.baidu.com/vip/pic/item/4ec2d5628535e5ddd430dfb370c6a7efce1b62b9.jpg"));

        // title, desc, img and url each replace their default only when present in the query. A
        // parameter present with an empty value still counts and overwrites the default.
        Uri shareUri = Uri.parse(shareContentUrl);

        if (shareUri.getQueryParameter("title") != null) {
            imageContent.setTitle(shareUri.getQueryParameter("title"));
        }

        if (shareUri.getQueryParameter("desc") != null) {
            imageContent.setContent(shareUri.getQueryParameter("desc"));
        }

        if (shareUri.getQueryParameter("img") != null) {
            imageContent.setImageUri(Uri.parse(shareUri.getQueryParameter("img")));
        }

        if (shareUri.getQueryParameter("url") != null) {
            imageContent.setLinkUrl(shareUri.getQueryParameter("url"));
        }

        // portrait is added to the url value as a sharer parameter, using & if url already has a
        // query and ? otherwise. For example, url a?x=1 with portrait p gives a?x=1&sharer=p, and
        // url a gives a?sharer=p.
        if (shareUri.getQueryParameter("portrait") != null) {
            if (shareUri.getQueryParameter("url").contains("?")) {
                imageContent.setLinkUrl(shareUri
                        .getQueryParameter("url")
                        + "&sharer="
                        + URLEncoder.encode(shareUri.getQueryParameter("portrait")));
            } else {
                imageContent.setLinkUrl(shareUri
                        .getQueryParameter("url")
                        + "?sharer="
                        + URLEncoder.encode(shareUri.getQueryParameter("portrait")));
            }
        }
    }

    public void show(Activity activity) {
        // A new listener is made for each show. Any throwable from the share SDK is printed and
        // not rethrown, so a failed share just shows nothing.
        shareListener = new BDShareListener();
        try{
            SocialShare.getInstance(activity)
                    .show(activity.getWindow().getDecorView(), imageContent,
                            SocialShare.Theme.LIGHT, shareListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
