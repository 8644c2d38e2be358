/*
 * Writes a device and stack-trace report for uncaught exceptions, then hands control to the
 * previous handler. init() stores the Application and creates the single instance, whose
 * constructor captures the existing default handler before installing itself. uncaughtException
 * writes to the app's external "crash" directory when external storage is available and chains to
 * the captured handler in every case.
 */
package app.crash;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.util.Date;

import oms.mmc.fortunetelling.independent.ziwei.util.FileUtils;

public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static Application application;
    public Thread.UncaughtExceptionHandler defaultHandler;
    /**
     * The date-only format gives every crash on one day the same file name.
     */
    public DateFormat dateFormat = DateFormat.getDateInstance();

    public CrashReporter() {
        // Saved before replacement so crashes still reach the earlier handler once the report is
        // written.
        this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    public static CrashReporter instance;

    public static CrashReporter init(Context context) {
        // The cast requires an Application context, and application is reassigned on every call
        // even when the instance already exists.
        application = (Application) context;
        if (instance == null) {
            synchronized (CrashReporter.class) {
                instance = new CrashReporter();
            }
        }
        return instance;
    }

    public String formatTime(long timeMillis) {
        return dateFormat.format(new Date(timeMillis));
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        if (!FileUtils.isSdcardAvailable()) {
            defaultHandler.uncaughtException(t, e);
            return;
        }
        // One report file per date in the app's external "crash" directory
        String fileName = formatTime(System.currentTimeMillis());
        File externalFilesDir = application.getExternalFilesDir("crash");
        File file = new File(externalFilesDir.getAbsoluteFile()+File.separator+fileName+".txt");
        try {
            // FileWriter opens without append, so a later crash on the same date replaces that
            // day's report.
            PrintWriter printWriter = new PrintWriter(new BufferedWriter(new FileWriter(file)));
            printWriter.print("Android版本号 :");
            printWriter.println(Build.VERSION.RELEASE);
            printWriter.print("手机型号 :");
            printWriter.println(Build.MODEL);
            printWriter.print("CUP架构 :");
            printWriter.println(Build.CPU_ABI);
            e.printStackTrace(printWriter);
            printWriter.close();
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        defaultHandler.uncaughtException(t, e);
    }
}
