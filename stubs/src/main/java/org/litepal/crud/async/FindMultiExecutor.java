// Stand-in for LitePal 2.x (org.litepal.crud.async.FindMultiExecutor), which is not served: runs a
// find on a worker thread once a callback listens, and hands the rows to it on the main thread.
package org.litepal.crud.async;

import android.os.Handler;
import android.os.Looper;

import org.litepal.crud.callback.FindMultiCallback;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FindMultiExecutor<T> {
    private static final ExecutorService sWorker = Executors.newSingleThreadExecutor();
    private final Callable<List<T>> query;

    public FindMultiExecutor(Callable<List<T>> query) {
        this.query = query;
    }

    public void listen(final FindMultiCallback<T> callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        sWorker.execute(new Runnable() {
            @Override
            public void run() {
                List<T> rows;
                try {
                    rows = query.call();
                } catch (Exception e) {
                    rows = null;
                }
                final List<T> result = rows;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) callback.onFinish(result);
                    }
                });
            }
        });
    }
}
