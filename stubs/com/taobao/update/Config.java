// Stand-in for the app-update SDK: the settings that init takes.
package com.taobao.update;

import java.util.List;
import java.util.concurrent.Executor;

public class Config {
    /** Activities over which no update dialog is shown. */
    public static List<String> blackDialogActivity;

    public String ttid;
    public String group;
    public String appName;
    public boolean isOutApk;
    public boolean autoStart;
    public int logoResourceId;
    public boolean popDialogBeforeInstall;
    public Executor threadExecutorImpl;
}
