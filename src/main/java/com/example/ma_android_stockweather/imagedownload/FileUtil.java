/*
 * Maps an image path to a file of the same name inside a cache directory on external storage,
 * taking the name from the text after the last slash. isExist only checks whether that file is
 * present. getCacheFile creates the cache directory if needed and returns a File handle whether or
 * not the file exists yet. Both give their empty result (false or null) when storage is not
 * mounted or canonical path resolution throws IOException; the exception is logged, not rethrown.
 */
package com.example.ma_android_stockweather.imagedownload;

import android.os.Environment;
import android.util.Log;

import com.example.ma_android_stockweather.util.Constant;

import java.io.File;
import java.io.IOException;

public class FileUtil {
    private static final String TAG = "FileUtil";
    
    public static boolean isExist(String path) {
        boolean ret = false;
        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStorageDirectory();
                String fileName = getFileName(path);
                // The path is built by joining strings, so CACHE_DIR must supply the separators
                // between the storage root, the directory and the name.
                File files = new File(sd.getCanonicalPath()
                        + AsynImageLoader.CACHE_DIR + fileName);
                if (files.exists()) {
                    ret = true;
                }
            }
        } catch (IOException e) {
        	Constant.log("fileutil error", e.toString());
        }
        return ret;
    }

    public static File getCacheFile(String path) {
        File files = null;
        try {
            if (Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File sd = Environment.getExternalStorageDirectory();
                String fileName = getFileName(path);
                File dir = new File(sd.getCanonicalPath()
                            + AsynImageLoader.CACHE_DIR);
                if(!dir.exists()) {
                	dir.mkdirs();
                }
                // The handle is returned even when the file is absent; the log line records
                // whether it is there.
                files = new File(dir, fileName);
                Log.i(TAG, "exists:" + files.exists() + ",dir:" + dir + ",file:" + fileName);
            }
        } catch (IOException e) {
        	Constant.log("getCacheFile error", e.toString());
        }
        return files;
    }

    /**
     * Examples: "a/b/c.png" gives "c.png". With no slash, lastIndexOf returns -1, so the whole
     * string comes back. A trailing slash gives an empty name.
     */
    public static String getFileName(String path) {
        int index = path.lastIndexOf("/");
        return path.substring(index + 1);
    }

}
