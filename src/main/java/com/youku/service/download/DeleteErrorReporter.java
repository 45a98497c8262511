/*
 * Reports failed video deletions to AppMonitor, after probing the download folder to explain why
 * the deletion failed. register declares fourteen dimensions. reportDeleteError blanks all of
 * them, then fills in descriptions of the storage volumes, the first entry that still cannot be
 * removed and the result of a write probe, and finally adds the video's own fields and commits.
 * Gathering this state changes the disk: the folder walk deletes files and directories until it
 * meets one it cannot remove. reportError commits the same point with exception text from the
 * caller and does no filesystem work.
 */
package com.youku.service.download;

import android.os.Build;
import android.os.Environment;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;
import com.youku.service.download.stats.StorageDevice;

import java.io.File;
import java.util.List;

public class DeleteErrorReporter {

    /**
     * Declares the dimension names for this module and point. Both commit methods below set values
     * under exactly these keys, so a new dimension has to be added here, in setEmptyDimensions and
     * in reportError.
     */
    public static void register() {
        AppMonitor.register("VideoDownload", "delete_video_error", null,
                DimensionSet.create()
                        .addDimension("vid")
                        .addDimension("sdPath1")
                        .addDimension("sdPath2")
                        .addDimension("sdPath3")
                        .addDimension("sdPath4")
                        .addDimension("errorFile")
                        .addDimension("errorFileState")
                        .addDimension("downloadState")
                        .addDimension("exception")
                        .addDimension("exceptionMsg")
                        .addDimension("inputMethod")
                        .addDimension("title")
                        .addDimension("deleteFilePath")
                        .addDimension("currentDownloadSDPath"));
    }

    /**
     * Every step runs inside one catch of Throwable, so a reporting failure never reaches the
     * caller. If downloadInfo is null, the probes still record what they can, but reading videoid
     * throws and nothing is committed.
     */
    public static void reportDeleteError(String inputMethod, String currentDownloadSDPath, DownloadInfo downloadInfo) {
        try {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            // Blanking comes first so that any dimension a later step skips, or fails on, is still
            // committed as an empty string rather than left unset.
            setEmptyDimensions(dimensionValueSet);
            fillSdPaths(dimensionValueSet);
            // This runs before the write probe, so the probe sees the folder after this step has
            // deleted what it could. The order decides what the exception fields describe.
            fillErrorFileState(downloadInfo, dimensionValueSet);
            recordWriteProbe(downloadInfo, dimensionValueSet);
            dimensionValueSet.setValue("vid", downloadInfo.videoid);
            dimensionValueSet.setValue("downloadState", downloadInfo.state + "");
            dimensionValueSet.setValue("inputMethod", inputMethod);
            dimensionValueSet.setValue("title", downloadInfo.title);
            dimensionValueSet.setValue("deleteFilePath", downloadInfo.savePath);
            dimensionValueSet.setValue("currentDownloadSDPath", currentDownloadSDPath);
            AppMonitor.Stat.commit("VideoDownload", "delete_video_error", dimensionValueSet, null);
        } catch (Throwable ignore) {
        }
    }

    /**
     * Tests whether the download folder still accepts a new file by creating and deleting statTmp
     * inside it. An exception from either call is stored in exception and exceptionMsg. Nothing is
     * recorded when both calls return normally, even if createNewFile returns false.
     */
    private static void recordWriteProbe(DownloadInfo downloadInfo, DimensionValueSet dimensionValueSet) {
        File statFile = null;
        try {
            File file = new File(downloadInfo.savePath, "statTmp");
            statFile = file; // so finally can delete.
            file.createNewFile();
            file.delete();
        } catch (Exception e) {
            dimensionValueSet.setValue("exception", e.getClass().getName());
            dimensionValueSet.setValue("exceptionMsg", e.getMessage());
        } finally {
            // The finally delete covers the case where creation succeeded but a later call threw,
            // so the probe file is not left behind. Deleting an absent file just returns false.
            if (statFile != null) {
                statFile.delete();
            }
        }
    }

    private static void setEmptyDimensions(DimensionValueSet dimensionValueSet) {
        dimensionValueSet.setValue("vid", "");
        dimensionValueSet.setValue("sdPath1", "");
        dimensionValueSet.setValue("sdPath2", "");
        dimensionValueSet.setValue("sdPath3", "");
        dimensionValueSet.setValue("sdPath4", "");
        dimensionValueSet.setValue("errorFile", "");
        dimensionValueSet.setValue("errorFileState", "");
        dimensionValueSet.setValue("downloadState", "");
        dimensionValueSet.setValue("exception", "");
        dimensionValueSet.setValue("exceptionMsg", "");
        dimensionValueSet.setValue("inputMethod", "");
        dimensionValueSet.setValue("title", "");
        dimensionValueSet.setValue("deleteFilePath", "");
        dimensionValueSet.setValue("currentDownloadSDPath", "");
    }

    /**
     * Any Throwable, including the one a null savePath causes, leaves errorFile and errorFileState
     * blank. When an entry is found, errorFileState joins four flags with '|'. For example, a
     * read-only file that still exists gives noExecute|canRead|noWrite|exists.
     */
    private static void fillErrorFileState(DownloadInfo downloadInfo, DimensionValueSet dimensionValueSet) {
        try {
            File file = findUndeletedFile(downloadInfo.savePath);
            if (file != null) {
                dimensionValueSet.setValue("errorFile", file.getAbsolutePath());
                dimensionValueSet.setValue("errorFileState", (file.canExecute() ? "canExecute" : "noExecute")
                        + (file.canRead() ? "|canRead" : "|noRead")
                        + (file.canWrite() ? "|canWrite" : "|noWrite")
                        + (file.exists() ? "|exists" : "|noExists"));
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Depth-first walk that deletes the tree under path. It returns the first entry it could not
     * remove, or null when the whole tree, including path itself, was deleted. A path that does
     * not exist, or is not a directory, is returned as it is. Example: in a folder holding files 1
     * and 2, where 1 deletes but 2 does not, the walk returns file 2, stops there and leaves the
     * folder in place.
     */
    private static File findUndeletedFile(String path) {
        String path_ = path;
        if (!path_.endsWith(File.separator)) {
            path_ += File.separator;
        }
        File dir = new File(path_);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            File invalidFile = null;
            // listFiles returns null on an I/O error. That case and an empty folder both go
            // straight to deleting the folder itself.
            if (files != null && files.length > 0) {
                for (File child : files) {
                    if (child.isFile()) {
                        if ((invalidFile = deleteIfPossible(child)) != null) {
                            break;
                        }
                    } else if ((invalidFile = findUndeletedFile(child.getAbsolutePath())) != null) {
                        break;
                    }
                }
            }
            // The folder is deleted only after all its children are gone, because deleting a
            // directory fails while it still has entries.
            if (invalidFile == null) {
                if (!dir.delete()) {
                    invalidFile = dir;
                } else {
                    invalidFile = null;
                }
            }
            return invalidFile;
        } else {
            return dir;
        }
    }

    /**
     * Returns null only when the file existed and was deleted. A file that vanished between the
     * listing and this check is reported as the failure, as is one whose delete returns false.
     */
    private static File deleteIfPossible(File child) {
        if (!child.exists()) {
            return child;
        } else if (child.delete()) {
            return null;
        } else {
            return child;
        }
    }

    /**
     * Writes up to four storage volumes into sdPath1 to sdPath4, each in the form
     * path;external-or-internal;state;. Volumes after the fourth are ignored.
     */
    private static void fillSdPaths(DimensionValueSet dimensionValueSet) {
        try {
            List<StorageDevice.StorageDir> dirs = StorageDevice.getExternalStorageDirectory();
            if (dirs != null && dirs.size() > 0) {
                int n = 1;
                for (StorageDevice.StorageDir dir : dirs) {
                    // n counts from 1, so this break leaves out the fifth and later volumes,
                    // matching the four registered sdPath dimensions.
                    if (n >= 5)
                        break;

                    StringBuilder builder = new StringBuilder();
                    builder.append(dir.path + ";");
                    if (dir.isExternal) {
                        builder.append("external;");
                    } else {
                        builder.append("internal;");
                    }
                    // From API 21 the per-path external storage state is used, on API 19 and 20
                    // the per-path storage state, and below 19 only the first volume gets a state.
                    // Example on API 18 with two volumes: sdPath1 reads P;internal;mounted; when
                    // primary storage is mounted, and sdPath2 has an empty state field, as in
                    // Q;external;;.
                    if (Build.VERSION.SDK_INT >= 21) {
                        builder.append(Environment.getExternalStorageState(new File(dir.path)));
                    } else if (Build.VERSION.SDK_INT >= 19) {
                        builder.append(Environment.getStorageState(new File(dir.path)));
                    } else if (n == 1) {
                        // Below API 19 only the primary external storage state is available; report it for the first path.
                        builder.append(Environment.getExternalStorageState());
                    }
                    // The closing semicolon is appended even when no state was added, which is
                    // what produces the empty state field.
                    dimensionValueSet.setValue("sdPath" + n, builder.append(";").toString());
                    n++;
                }
            }
        } catch (Throwable ignore) {
        }
    }

    /**
     * Commits the same point without probing the disk. Every dimension except vid, exception,
     * exceptionMsg and inputMethod is sent blank. Only Exception is caught here.
     */
    public static void reportError(String vid, String inputMethod, String exception, String exceptionMsg)
    {
        try {
            DimensionValueSet dimensionValueSet = DimensionValueSet.create();
            dimensionValueSet.setValue("vid", vid);
            dimensionValueSet.setValue("sdPath1", "");
            dimensionValueSet.setValue("sdPath2", "");
            dimensionValueSet.setValue("sdPath3", "");
            dimensionValueSet.setValue("sdPath4", "");
            dimensionValueSet.setValue("errorFile", "");
            dimensionValueSet.setValue("errorFileState", "");
            dimensionValueSet.setValue("downloadState", "");
            dimensionValueSet.setValue("exception", exception);
            dimensionValueSet.setValue("exceptionMsg", exceptionMsg);
            dimensionValueSet.setValue("inputMethod", inputMethod);
            dimensionValueSet.setValue("title", "");
            dimensionValueSet.setValue("deleteFilePath", "");
            dimensionValueSet.setValue("currentDownloadSDPath", "");
            AppMonitor.Stat.commit("VideoDownload", "delete_video_error", dimensionValueSet, null);
        } catch (Exception e) {
        }
    }
}
