/*
 * Turns a push message into a status-bar notification. makeNotification rejects unusable data,
 * builds the tap intent from the message's type and URL, and creates a base notification. notify
 * then swaps in a custom layout chosen by device maker, fills in the title and text, and posts it.
 * When the message carries an image, posting waits for Glide and happens in the load listener;
 * otherwise the app icon is shown and the post is immediate. The NotificationManager lives in a
 * static field set inside makeNotification, so posting relies on that call having run first.
 */
package com.baidu.vip.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.baidu.vip.R;
import com.baidu.vip.model.BDVipNoticeContentInfo;
import com.baidu.vip.model.NotificationData;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class NotificationProxy {
    private static final String TAG = NotificationProxy.class.getSimpleName();
    /**
     * Incremented before each post, so every notification gets a fresh ID and none replaces an
     * earlier one. It starts 999999999 below Integer.MAX_VALUE, so after that many posts it wraps
     * to negative IDs.
     */
    private static int NOTIFICATION_ID = 1147483648;
    /**
     * Fetched lazily in makeNotification and reused by every later post, including the Glide
     * callbacks.
     */
    private static NotificationManager notificationManager;


    public static void notify(final Context context, NotificationData notificationData) {
        final Notification notification = makeNotification(context, notificationData);
        // A null result means the message was rejected or empty, and nothing is posted.
        if (notification == null) {
            return;
        }
        final String phoneManufacturer = Build.MANUFACTURER;
        // Build.MANUFACTURER is compared exactly as reported, case included, so "samsung" must
        // stay lowercase. Any maker not listed gets the default layout.
        switch (phoneManufacturer) {
            case "Xiaomi":
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view_xiaomi);
                break;
            case "HTC":
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view_htc);
                break;
            case "HUAWEI":
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view_huawei);
                break;
            case "Meizu":
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view_meizu);
                break;
            case "samsung":
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view_samsung);
                break;
            case "Letv"://乐视
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view_letv);
                break;
            default:
                notification.contentView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
        }

        // The custom layout replaces the view the builder made, so the title and text have to be
        // written into it again.
        notification.contentView.setTextViewText(R.id.notification_title_text, notificationData.getTitle());
        notification.contentView.setTextViewText(R.id.notification_content_text, notificationData.getDescription());

        // The ID is taken once here, so the callbacks below, which run later, post under this
        // message's ID even when a notification is posted in the meantime.
        final int id = ++NOTIFICATION_ID;
        //显示大图
        if (notificationData.getCustomContent() != null && !TextUtils.isEmpty(notificationData.getCustomContent().getImage())) {
            // The image is requested at this square pixel size and then centre-cropped to it.
            int imageSize = context.getResources().getDimensionPixelSize(R.dimen.notification_image_size);
            Glide.with(context)
                    .load(notificationData.getCustomContent().getImage())
                    .asBitmap()
                    .listener(new RequestListener<String, Bitmap>() {
                        @Override
                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                            // If the load fails, the app icon fills the image slot and the
                            // notification is still posted. Returning true marks the event as
                            // handled, so Glide does not pass it on to the target.
                            notification.contentView.setImageViewResource(R.id.notification_ic_image, R.mipmap.app_icon);
                            notificationManager.notify(id, notification);
                            return true;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                            // On success the loaded bitmap goes into the same slot, and the post
                            // happens here, on Glide's callback, after notify has already
                            // returned.
                            notification.contentView.setImageViewBitmap(R.id.notification_ic_image, resource);
                            notificationManager.notify(id, notification);
                            return true;
                        }
                    })
                    .placeholder(R.drawable.defalut_white_loading_imgae)
                    .centerCrop()
                    .into(imageSize, imageSize);

        } else {//不显示大图
            // Without an image, the icon is set on android.R.id.icon rather than
            // notification_ic_image, and the post happens at once.
            notification.contentView.setImageViewResource(android.R.id.icon, R.mipmap.app_icon);
            notificationManager.notify(id, notification);
        }

    }

    private static Notification makeNotification(Context context, NotificationData notificationData) {
        Notification notification = null;
        if (notificationData == null) {
            return null;
        }
        // Any description containing "::" is dropped, and no notification is built for it.
        if (notificationData.getDescription() != null && notificationData.getDescription().contains("::")) {
            return null;
        }
        // The manager is set up lazily here, which is why notify can only post after this method
        // has succeeded.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }


        // 处理点击跳转的逻辑
        String schema_with_delimiter = context.getString(R.string.app_scheme)
                + context.getString(R.string.url_split);
        // The default tap target is the app scheme, the split string and "main". It is kept when
        // the message has no type or no URL.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema_with_delimiter + "main"));
        BDVipNoticeContentInfo customContent = notificationData.getCustomContent();
        if (customContent != null && !TextUtils.isEmpty(customContent.getType())) {
            String type = customContent.getType();
            String httpUrl = "";
            String substr = "";
            // Unknown types map to an empty string. With a URL present, that still yields an
            // intent whose whole address is "?url=...".
            String schemeType = push2SchemeType(type);
            httpUrl = customContent.getUrl();
            if (!TextUtils.isEmpty(httpUrl)) {
                try {
                    if (schemeType.indexOf('?') < 0)
                        schemeType += "?";
                    substr = "url=" + URLEncoder.encode(httpUrl, "utf-8");
                    schemeType += substr;
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeType));
            }
        }

        // NEW_TASK is required to start an activity from a context that may not be an activity.
        // CLEAR_TOP reuses an existing instance and drops the activities above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT cancels any live PendingIntent for an equal intent (same action and
        // data, request code 0) before creating this one.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        // From Lollipop on, the white small icon is used; older versions get the full app icon.
        // Every other builder setting is the same in both branches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.vip_icon_white)
                    .setTicker(notificationData.getTitle())
                    .setContentTitle(notificationData.getTitle())
                    .setContentText(notificationData.getDescription())
                    .setContentIntent(pendingIntent)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.app_icon)
                    .setTicker(notificationData.getTitle())
                    .setContentTitle(notificationData.getTitle())
                    .setContentText(notificationData.getDescription())
                    .setContentIntent(pendingIntent)
                    .build();
        }
        notification.flags |= Notification.FLAG_AUTO_CANCEL;//点击后就消失

        return notification;
    }

    /**
     * Asks ActivityManager for the single topmost task and reports true when the package of that
     * task's top activity ends with this app's package name.
     */
    public static boolean isApplicationForeground(Context context) {
        ActivityManager activityManager
                = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(1);

        if (runningTaskInfos != null) {
            ComponentName cpName = runningTaskInfos.get(0).topActivity;
            if (cpName.getPackageName().endsWith(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Maps detail to the detail page, list and lottery to the list page, and both order types to
     * the user-center tab; any other type yields an empty string. It must not receive null,
     * because a switch on a null String throws.
     */
    private static String push2SchemeType(String type) {
        String schemeUrl = "";
        switch (type) {
            case Define.PUSH_TYPE_DETAIL:
                schemeUrl = Define.SCHEME_MSG_DETAIL;
                break;
            case Define.PUSH_TYPE_LIST:
                schemeUrl = Define.SCHEME_MSG_LIST;
                break;
            case Define.PUSH_TYPE_VIPORDERREBATE:
                schemeUrl = Define.SCHEME_MSG_USERCENTER;
                break;
            case Define.PUSH_TYPE_VIPORDERINFO:
                schemeUrl = Define.SCHEME_MSG_USERCENTER;
                break;
            case Define.PUSH_TYPE_VIPLOTTERY:
                schemeUrl = Define.SCHEME_MSG_LIST;
                break;
        }
        return schemeUrl;
    }

}
