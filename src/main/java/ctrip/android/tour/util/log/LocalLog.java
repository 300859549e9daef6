/*
 * Appends timestamped lines to a log file in the app's external directory, and logs an object's
 * own fields through reflection. dump first checks that external storage is mounted. It creates
 * the parent folders and the file on first use, then opens the file in append mode, so each call
 * is one open, one write and one close. printObject builds text of the form ClassName[field=value
 * ...] and hands it to CTTourLogUtil.v.
 */
package ctrip.android.tour.util.log;

import android.os.Environment;
import android.util.Log;

import ctrip.foundation.util.FileUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Locale;

public class LocalLog {
    /**
     * Computed once, when the class is initialised, from FileUtil.getExternalDirPath().
     */
    private static final String logFilePath = FileUtil.getExternalDirPath() + "/app_tour_log/tour.log";

    public static void dump(String logContent) {
        // "mounted" is the value of Environment.MEDIA_MOUNTED. In any other storage state the line
        // is dropped and only a logcat error is written.
        if (Environment.getExternalStorageState().equals("mounted")) {
            Calendar calendar = Calendar.getInstance();
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            int month = calendar.get(Calendar.MONTH);
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);
            int second = calendar.get(Calendar.SECOND);
            // Calendar.MONTH is zero-based, hence month + 1. For 5 March at 09:07:03 the prefix is
            // "03-05 09:07:03"; no year is written.
            String time = String.format(Locale.getDefault(), "%02d-%02d %02d:%02d:%02d", month + 1, day, hour, minute, second);
            String writeText = time + " " + logContent;
            File logFile = new File(logFilePath);
            // A failure to create the file is only printed. The append below still runs, and its
            // own failure is also only printed.
            if (!logFile.exists()) {
                try {
                    File dir = new File(logFile.getParentFile().getPath());
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }

                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            BufferedWriter writer = null;

            try {
                // Append mode keeps earlier lines. The writer has no charset argument, so it uses
                // the platform default.
                writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true)));
                writer.write(writeText + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        // Closing flushes the BufferedWriter; without it the buffered line would
                        // not reach the file.
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            Log.e("LocalLog", "sdcard unmounted,skip dump tour log");
        }

    }

    public static void printObject(String tag, Object obj) {
        if (obj == null) {
            CTTourLogUtil.v(tag, "null");
        } else {
            Class clazz = obj.getClass();
            StringBuilder sb = new StringBuilder();
            sb.append(clazz.getSimpleName());
            sb.append("[");
            // getDeclaredFields returns only the fields declared on the runtime class, private and
            // static ones included, and no inherited fields. A class with none logs as "Name[]".
            Field[] f = clazz.getDeclaredFields();
            if (f.length == 0) {
                sb.append("]");
                CTTourLogUtil.v(tag, sb.toString());
            } else {
                try {
                    for (int i = 0, len = f.length; i < len; ++i) {
                        // setAccessible allows private fields to be read. Values go through string
                        // concatenation, so null shows as "null" and a space comes before the
                        // closing bracket. For example, Foo with a=1 and b=null logs "Foo[a=1
                        // b=null ]".
                        f[i].setAccessible(true);
                        sb.append(f[i].getName() + "=" + f[i].get(obj) + " ");
                    }

                    sb.append("]");
                    CTTourLogUtil.v(tag, sb.toString());
                } catch (IllegalAccessException e) {
                    CTTourLogUtil.v(tag, "Log error");
                    e.printStackTrace();
                }

            }
        }
    }
}
