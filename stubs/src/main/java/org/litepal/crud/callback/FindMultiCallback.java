// Stand-in for LitePal 2.x (org.litepal.crud.callback.FindMultiCallback), which is not served: the
// answer of an asynchronous find, delivered on the main thread.
package org.litepal.crud.callback;

import java.util.List;

public interface FindMultiCallback<T> {
    void onFinish(List<T> list);
}
