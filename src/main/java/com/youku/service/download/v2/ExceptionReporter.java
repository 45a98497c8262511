/*
 * Sends caught exceptions to the AppMonitor exceptions point under youkuApp, registering its
 * dimension set on first use, with the location taken from the first com.youku stack frame when
 * one exists.
 */
package com.youku.service.download.v2;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionReporter {
    private static boolean initialized = false;
    /**
     * Indexed by the level argument of report: 1 FATAL, 2 WARNING, 3 INFO, 0 an empty name; any
     * other level throws ArrayIndexOutOfBoundsException.
     */
    private static String[] LEVEL_NAMES = { "", "FATAL", "WARNING", "INFO" };

    static void registerMonitor() {
        // The flag limits registration to the first report.
        if (!initialized) {
            initialized = true;
            AppMonitor.register("youkuApp", "exceptions", null,
                    DimensionSet.create("module", "class", "method", "file", "line", "level", "exception", "message", "stack"));
        }
    }

    public static void report(String module, int level, Exception exception) {
        registerMonitor();
        StringWriter writer = new StringWriter();
        exception.printStackTrace(new PrintWriter(writer));
        // First frame from our own code, or the last frame if there is none
        StackTraceElement stackTrace = null;
        for (int i = 0; i < exception.getStackTrace().length; i++) {
            stackTrace = exception.getStackTrace()[i];
            // A null frame also ends the search and leaves stackTrace null; without any com.youku
            // frame the loop ends on the last frame.
            if (stackTrace == null || stackTrace.getClassName().startsWith("com.youku")) {
                break;
            }
        }
        // An exception with an empty stack trace leaves stackTrace null and is not reported.
        if (stackTrace != null) {
            DimensionValueSet dimensions = DimensionValueSet.create();
            dimensions.setValue("module", module);
            dimensions.setValue("class", stackTrace.getClassName());
            dimensions.setValue("method", stackTrace.getMethodName());
            dimensions.setValue("file", stackTrace.getFileName());
            dimensions.setValue("line", "" + stackTrace.getLineNumber());
            dimensions.setValue("level", LEVEL_NAMES[level]);
            dimensions.setValue("exception", exception.getClass().getSimpleName());
            dimensions.setValue("message", exception.getMessage());
            // The whole printed trace, causes included, goes in the stack dimension beside the
            // chosen frame.
            dimensions.setValue("stack", writer.toString());
            AppMonitor.Stat.commit("youkuApp", "exceptions", dimensions, null);
        }
    }

}
