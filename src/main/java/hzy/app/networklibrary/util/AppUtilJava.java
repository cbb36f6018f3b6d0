/*
 * Static helpers that check whether a payment app can be reached, and push an app-icon badge count
 * to launchers through two separate channels.
 */
package hzy.app.networklibrary.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

public class AppUtilJava {

    /**
     * 是否安装了支付宝(能处理 alipays:// 链接或装有支付宝包)
     */
    public static boolean checkAliPayInstalled(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("alipays://platformapi/startApp"));
        if (intent.resolveActivity(pm) != null) {
            return true;
        }
        try {
            // getPackageInfo throws NameNotFoundException when the named package is absent, which
            // is the false case.
            pm.getPackageInfo("com.eg.android.AlipayGphone", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * 桌面图标角标(华为、三星等支持的桌面)，0 为清除
     */
    public static void setBadgeNum(Context context, int num) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName component = launch == null ? null : launch.getComponent();
        // Without a launcher activity there is no class name for the badge request, so nothing is
        // sent.
        if (component == null) return;
        // Negative counts are clamped, e.g. -3 becomes 0, which clears the badge.
        int count = Math.max(num, 0);
        try {
            Bundle extra = new Bundle();
            extra.putString("package", context.getPackageName());
            extra.putString("class", component.getClassName());
            extra.putInt("badgenumber", count);
            // The content-provider call fails on launchers without that provider; the exception is
            // swallowed so the broadcast below still runs.
            context.getContentResolver().call(Uri.parse("content://com.huawei.android.launcher.settings/badge/"),
                    "change_badge", null, extra);
        } catch (Exception e) {
            // 不是华为桌面
        }
        try {
            // Sent whether or not the provider call worked, so launchers that listen for this
            // broadcast also update.
            Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            intent.putExtra("badge_count", count);
            intent.putExtra("badge_count_package_name", context.getPackageName());
            intent.putExtra("badge_count_class_name", component.getClassName());
            context.sendBroadcast(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
