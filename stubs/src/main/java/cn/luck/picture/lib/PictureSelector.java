// Stand-in for PictureSelector 2.x (cn.luck.picture.lib.PictureSelector), which is not served. The
// gallery is the system picker: openGallery(...).forResult(code) starts ACTION_GET_CONTENT for the
// chosen kind, and obtainMultipleResult reads the returned Uris into LocalMedia file paths.
package cn.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import cn.luck.picture.lib.config.PictureConfig;
import cn.luck.picture.lib.config.PictureMimeType;
import cn.luck.picture.lib.entity.LocalMedia;

public final class PictureSelector {
    // The last request, read back when its result arrives (the library keeps its config statically
    // too); the app asks for a result only after making a request in the same process.
    static PictureSelectionModel sLastRequest;
    static Context sAppContext;

    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        sAppContext = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, mimeType);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) return result;
        List<Uri> uris = new ArrayList<>();
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) uris.add(clip.getItemAt(i).getUri());
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        PictureSelectionModel request = sLastRequest;
        int max = request.selectionMode == PictureConfig.SINGLE ? 1 : request.maxSelectNum;
        for (Uri uri : uris) {
            // Extra items are dropped only here. This is after the system picker has let the user
            // choose any number, whereas the library's picker stops at maxSelectNum. With SINGLE
            // and three Uris, only the first readable one is kept.
            if (uri == null || result.size() >= max) continue;
            String path = pathOf(uri);
            if (path == null) continue;
            String type = typeOf(uri, path, request);
            // Gifs are dropped from the result rather than hidden in the picker, as the library
            // does.
            if (!request.gif && type.equals("image/gif")) continue;
            result.add(new LocalMedia(path, type));
        }
        return result;
    }

    private static String pathOf(Uri uri) {
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) return uri.getPath();
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) return null;
        ContentResolver resolver = sAppContext.getContentResolver();
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) return path;
            }
        } catch (Exception ignored) {
            // Providers without a file column are copied below.
        }
        // No readable file behind the Uri: copy its bytes into the cache.
        File out = new File(sAppContext.getCacheDir(), "picture_" + System.nanoTime());
        try (InputStream in = resolver.openInputStream(uri); OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) os.write(buf, 0, n);
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    private static String typeOf(Uri uri, String path, PictureSelectionModel request) {
        String type = ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
                ? sAppContext.getContentResolver().getType(uri) : null;
        if (type == null) type = URLConnection.guessContentTypeFromName(path);
        if (type == null) {
            type = request.mimeType == PictureMimeType.ofVideo() ? "video/mp4" : "image/jpeg";
        }
        return type;
    }
}
