// Stand-in for the JPush client (cn.jpush.android.api.JPushInterface), which is not served. Push is
// an outside service: init gives this install a registration id once and keeps it; nothing is
// registered anywhere and no message arrives through it. The app uploads the id to its backend.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public final class JPushInterface {
    private static final String PREFS = "jpush_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id";

    private JPushInterface() {
    }

    /** The stand-in writes no log, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
        SharedPreferences prefs = prefs(context);
        // Made locally at once; the real client gets its id from JPush's server.
        if (!prefs.contains(KEY_REGISTRATION_ID)) {
            // 19 hex digits, the length of a JPush registration id.
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 19);
            prefs.edit().putString(KEY_REGISTRATION_ID, id).apply();
        }
    }

    /** Empty until init has run once on this install. */
    public static String getRegistrationID(Context context) {
        return prefs(context).getString(KEY_REGISTRATION_ID, "");
    }

    /** The app never sets an alias (it calls no setAlias), so there is none to remove. */
    public static void deleteAlias(Context context, int sequence) {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
