/*
 * Stand-in for the Aliyun OSS upload server: the real bucket can't be reached here, so an upload
 * copies the local file into the app's files dir under oss/<dir>/<unique name> and answers with a
 * file:// address of the copy, which Glide (and anything else that reads URIs) can load.
 */
package hzy.standin.oss;

import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public final class OssStandIn {

    public interface Progress {
        void onProgress(long current, long total);
    }

    private OssStandIn() {
    }

    /**
     * Stores the file at localPath (blocking) and returns its address.
     *
     * @throws IOException when the local file can't be read or the copy can't be written
     */
    public static String putObject(Context context, String localPath, String dir, Progress progress) throws IOException {
        File source = new File(localPath);
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        String extension = dot >= 0 ? name.substring(dot) : "";
        File folder = new File(new File(context.getFilesDir(), "oss"), dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        // OSS stores under the caller's object key; here the name is 32 random hex digits plus the
        // source's extension, as in .jpg.
        File target = new File(folder, UUID.randomUUID().toString().replace("-", "") + extension);
        long total = source.length();
        long current = 0;
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                current += read;
                progress.onProgress(current, total);
            }
        } catch (IOException e) {
            target.delete();
            throw e;
        }
        return Uri.fromFile(target).toString();
    }
}
