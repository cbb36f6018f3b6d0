// Stand-in for LitePal 2.x (org.litepal.LitePalApplication), which is not served: an Application that
// keeps the context the database opens with.
package org.litepal;

import android.app.Application;
import android.content.Context;

public class LitePalApplication extends Application {
    // Subclasses (and their Kotlin companions) hand it out.
    protected static Context sContext;

    public LitePalApplication() {
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
