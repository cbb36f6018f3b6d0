// Stand-in for videocache 2.7 (com.danikula.videocache.HttpProxyCacheServer), which is not served.
// Instead of a local proxy it passes urls through: getProxyUrl hands back the cached file's url once
// the file is complete, else the original url, and fills the cache in the background (into
// "<name>.download", renamed to "<name>" when done) so later calls find it.
package com.danikula.videocache;

import android.content.Context;
import android.net.Uri;

import com.danikula.videocache.file.FileNameGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpProxyCacheServer {
    private final File cacheRoot;
    private final FileNameGenerator fileNameGenerator;
    private final ExecutorService downloader = Executors.newSingleThreadExecutor();
    private final Set<String> pending = Collections.synchronizedSet(new HashSet<String>());

    private HttpProxyCacheServer(File cacheRoot, FileNameGenerator fileNameGenerator) {
        this.cacheRoot = cacheRoot;
        this.fileNameGenerator = fileNameGenerator;
    }

    public String getProxyUrl(String url) {
        File file = cacheFile(url);
        if (file.exists()) return Uri.fromFile(file).toString();
        if (url.startsWith("http") && pending.add(url)) {
            downloader.execute(new Runnable() {
                @Override
                public void run() {
                    download(url);
                    pending.remove(url);
                }
            });
        }
        return url;
    }

    public boolean isCached(String url) {
        return cacheFile(url).exists();
    }

    private File cacheFile(String url) {
        return new File(cacheRoot, fileNameGenerator.generate(url));
    }

    private void download(String url) {
        File file = cacheFile(url);
        File temp = new File(file.getPath() + ".download");
        HttpURLConnection connection = null;
        try {
            cacheRoot.mkdirs();
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) return;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            }
            temp.renameTo(file);
        } catch (Exception e) {
            // The url keeps being served directly; a later getProxyUrl tries again.
            temp.delete();
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /** The app sets both the directory and the name generator. */
    public static final class Builder {
        /**
         * Left unset, these stay null here, and a null generator makes getProxyUrl throw.
         * videocache's own builder instead defaults to an app cache directory and
         * Md5FileNameGenerator.
         */
        private File cacheRoot;
        private FileNameGenerator fileNameGenerator;

        public Builder(Context context) {
        }

        public Builder cacheDirectory(File file) {
            cacheRoot = file;
            return this;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            this.fileNameGenerator = fileNameGenerator;
            return this;
        }

        public HttpProxyCacheServer build() {
            return new HttpProxyCacheServer(cacheRoot, fileNameGenerator);
        }
    }
}
