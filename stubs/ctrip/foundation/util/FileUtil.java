// Stand-in for the host app's FileUtil: the app's external files directory.
package ctrip.foundation.util;

import android.content.Context;

import java.io.File;

import ctrip.foundation.FoundationContextHolder;

public class FileUtil {
    public static String getExternalDirPath() {
        Context context = FoundationContextHolder.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        return dir.getAbsolutePath();
    }
}
