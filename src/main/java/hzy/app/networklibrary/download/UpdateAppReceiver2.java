/*
 * Receives download-progress broadcasts. If UpdateAppUtils2.showNotification is set, it shows the
 * progress as a notification with a bar. Type 0 (also used when no type is sent) uses notification
 * id 1. When progress reaches 100, it stops MyService, removes the notification and opens the
 * system installer for the file at DownloadAppUtils2.downloadUpdateApkFilePath. Type 1 uses id 2
 * and, at 100, only stops the service and removes the notification. Broadcasts with any other type
 * are ignored.
 */
package hzy.app.networklibrary.download;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.FileProvider;

import hzy.app.networklibrary.R;

import java.io.File;

/**
 * 文件描述：版本更新广播接收器
 */
public class UpdateAppReceiver2 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int progress = intent.getIntExtra("progress", 0);
        String title = intent.getStringExtra("title");


        // A missing type counts as 0. Any value other than 0 or 1 falls through both branches and
        // does nothing.
        int type = 0;
        if (intent.hasExtra("type")) {
            type = intent.getIntExtra("type", 0);
        }
        NotificationManager manager = null;
        if (type == 0) {
            if (UpdateAppUtils2.showNotification) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Returning here also skips the handling for progress 100 below, so without a
                // notification manager the service is not stopped and no install starts.
                if (manager == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Creating a channel with an id that already exists leaves it as it is, so
                    // doing this on every broadcast is harmless.
                    NotificationChannel notificationChannel = new NotificationChannel(
                            "my_channel_01", "channel_name_01", NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("正在下载 " + title);
                builder.setSmallIcon(R.drawable.ic_launcher);
                // A determinate bar out of 100, so progress is read as a percentage. For example,
                // 45 fills the bar to 45%.
                builder.setProgress(100, progress, false);
                builder.setChannelId("my_channel_01");
                builder.setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
                // Reusing id 1 replaces the earlier notification, so each broadcast updates a
                // single bar instead of adding a new one.
                manager.notify(1, builder.build());
            }
            // Only exactly 100 ends the download. A broadcast at 99 only updates the bar.
            if (progress == 100 && context != null) {
                context.stopService(new Intent(context, MyService.class));
                // manager is still null when notifications are off, and then there is nothing to
                // cancel.
                if (manager != null) manager.cancel(1);
                if (DownloadAppUtils2.downloadUpdateApkFilePath != null) {
                    Intent installAppIntent = new Intent(Intent.ACTION_VIEW);
                    File file = new File(DownloadAppUtils2.downloadUpdateApkFilePath);
                    // With needFitAndroidN set on Android N and later, the file is shared as a
                    // content URI from the FileProvider whose authority is the package name plus
                    // ".fileprovider", and the installer gets read access to it. Otherwise a plain
                    // file URI is used.
                    if (UpdateAppUtils2.needFitAndroidN && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installAppIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri uriForFile = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
                        installAppIntent.setDataAndType(uriForFile, "application/vnd.android.package-archive");
                    } else {
                        installAppIntent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                    }
                    // The activity is started from a receiver's context, not from an Activity, so
                    // it must be launched in a new task.
                    installAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(installAppIntent);
                }
            }
        } else if (type == 1) {
            if (UpdateAppUtils2.showNotification) {
                manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (manager == null) return;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    NotificationChannel notificationChannel = new NotificationChannel(
                            "my_channel_01", "channel_name_01", NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(notificationChannel);
                }
                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle("正在下载 " + title);
                builder.setSmallIcon(R.drawable.ic_launcher);
                builder.setProgress(100, progress, false);
                builder.setChannelId("my_channel_01");
                builder.setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
                manager.notify(2, builder.build());
            }
            if (progress == 100 && context != null) {
                context.stopService(new Intent(context, MyService.class));
                if (manager != null) manager.cancel(2);
            }
        }
    }
}
