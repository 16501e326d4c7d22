package calnonex.android.crashLogHandler;

import android.content.Context;
import android.os.Build;

import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes crash reports to one file. Creating it makes it the default uncaught-exception handler;
 * an uncaught exception is appended to the file and then passed on to the handler that was the
 * default before. logException appends a caught exception the same way.
 */
public class CalnonexExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final String filePath;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public CalnonexExceptionHandler(Context context, String filePath) {
        this.context = context.getApplicationContext();
        this.filePath = filePath;
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        logException(throwable);
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }

    /**
     * Appends a report: the time, the app and device versions, then the stack trace. A failure
     * to write is printed and otherwise ignored.
     */
    public void logException(Throwable throwable) {
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(filePath, true))) {
            writer.println("----- " + time + " -----");
            writer.println("App version: " + version + ", Android " + Build.VERSION.RELEASE
                    + " (API " + Build.VERSION.SDK_INT + "), " + Build.MANUFACTURER + " " + Build.MODEL);
            throwable.printStackTrace(writer);
            writer.println();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
