/*
 * Static helpers for doorbell files: a storage root that prefers external storage when it is
 * mounted and otherwise uses the data directory, an existence check, and a stream-to-file copy.
 * Root paths end with "/" so callers can append a relative name directly.
 */
package com.dalravex.assistance.control.devices.doorbell.loader;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 猫眼文件存储：根目录（有SD卡用外部存储，否则数据目录，以"/"结尾）、是否存在、写入
 */
public class FileHelper {

    private static final String TAG = "FileHelper";

    public static String getRootFilePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
        } else {
            return Environment.getDataDirectory().getAbsolutePath() + "/";
        }
    }

    public static boolean fileIsExist(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * 把输入流写到文件（先建好上级目录），成功返回true
     */
    public static boolean writeFile(String filePath, InputStream in) {
        File file = new File(filePath);
        // Creates any missing parent folders; the mkdirs result is not checked, so a failure shows
        // up as an IOException when the output stream is opened.
        file.getParentFile().mkdirs();
        // try-with-resources closes both the input and output streams on success and on failure.
        try (InputStream source = in; FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return true;
        } catch (IOException e) {
            Log.e(TAG, "writeFile: " + e.getMessage());
            // Removes any partly written file so a later fileIsExist check does not report it as
            // present.
            file.delete();
            return false;
        }
    }
}
