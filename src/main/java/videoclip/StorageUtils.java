/*
 * Picks file-system locations for cache and compressed video, preferring external storage under
 * the same mounted-or-non-removable test in both methods.
 */
package videoclip;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class StorageUtils {
    /**
     * Uses the external cache when storage is mounted or not removable, and the internal cache
     * otherwise.
     */
    public static final String getCachePath(Application context){
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable() ? context.getExternalCacheDir().getAbsolutePath() : context.getCacheDir().getAbsolutePath();
    }

    /**
     * Builds the DCIM/CompressedVideo path under the external storage root without creating the
     * folder, and returns null when that storage test fails.
     */
    public static String getCompressedVideoPath(Application context){
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()){
            File rootFile = Environment.getExternalStorageDirectory().getAbsoluteFile();
            return rootFile.getAbsolutePath()+ File.separator + Environment.DIRECTORY_DCIM + File.separator +"CompressedVideo";
        }else{
            return null;
        }
    }
}
