// Stand-in for utilcode 1.x (com.blankj.utilcode.util.ToastUtils, old static API), which is not
// served in a support-library build: one toast at a time, with a custom view and the gravity last set.
package com.blankj.utilcode.util;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {
    private static Toast sToast;
    // The app sets the gravity before every toast.
    private static int sGravity;
    private static int sXOffset;
    private static int sYOffset;

    private ToastUtils() {
    }

    public static void setGravity(int gravity, int xOffset, int yOffset) {
        sGravity = gravity;
        sXOffset = xOffset;
        sYOffset = yOffset;
    }

    public static void showCustomShort(final View view) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    showCustomShort(view);
                }
            });
            return;
        }
        if (sToast != null) sToast.cancel();
        sToast = new Toast(view.getContext().getApplicationContext());
        sToast.setView(view);
        sToast.setDuration(Toast.LENGTH_SHORT);
        sToast.setGravity(sGravity, sXOffset, sYOffset);
        sToast.show();
    }
}
