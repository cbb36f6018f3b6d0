// Stand-in for LitePal 2.x (org.litepal.LitePal), which is not served: queries and deletes over the
// model tables kept by org.litepal.crud.DataHandler.
package org.litepal;

import org.litepal.crud.DataHandler;

public class LitePal {
    /** The first condition is a where clause with "?" marks, the rest are its arguments. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return DataHandler.delete(modelClass, conditions);
    }
}
