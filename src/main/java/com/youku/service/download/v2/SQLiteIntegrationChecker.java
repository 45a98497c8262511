/*
 * Cross-checks a snapshot of file-based task records, keyed by video id, against the DataStore's
 * tasks and deleted ids. It logs the counts, reports a pass or a fail, and separately reports any
 * deleted ids still present in the file records.
 */
package com.youku.service.download.v2;

import android.text.TextUtils;

import com.youku.service.download.DownloadInfo;

import java.io.File;
import java.util.HashMap;

/*
 * Compare task list in file with task list in SQLite database 
 */
public class SQLiteIntegrationChecker implements Runnable {
	HashMap<String, DownloadInfo> mFileRecords;
	DataStore mStore;

	public SQLiteIntegrationChecker(HashMap<String, DownloadInfo> file_records, DataStore store) {
		mFileRecords = new HashMap<String, DownloadInfo>(file_records);
		mStore = store;
	}

	@Override
	public void run() {
		if (mFileRecords != null)	checkRecordsConsist();
	}


	void checkRecordsConsist() {
		int in_delete = 0;
		// Counts the file records whose key is also among the store's deleted task ids.
		for (String key : mStore.getDeletedTaskIds()) {
			if (mFileRecords.containsKey(key))	in_delete++;	
		}

		int file_exist = 0;
		int path_empty = 0;
		int tasks_in_file = 0;
		int tasks_not_in_file = 0;
		for (DownloadInfo task : mStore.getAllDownloadInfos()) {
			if (mFileRecords.containsKey(task.videoid))	{			// this task is in file
				tasks_in_file++;
			} else {												// this task is not in file
				tasks_not_in_file++;
				String path = task.savePath;
				// Only for tasks missing from the file records: checks for an info file under the
				// task's save path, and whether that path is empty.
				File file = new File(path, "info");
				if (file.exists()) {
					file_exist++;
				}
				if (TextUtils.isEmpty(path))	path_empty++;
			}
		}

		// not_in_db is the number of file records without a matching store task; with 10 file
		// records and 12 store tasks, 9 of them matched, this gives not_in_file=3 and not_in_db=1.
		String error = String.format("file_count=%d, db_count=%d, not_in_file=%d, not_in_db=%d, file_exist=%d, path_empty=%d", 
				mFileRecords.size(), 
				tasks_in_file + tasks_not_in_file, 
				tasks_not_in_file, 
				mFileRecords.size() - tasks_in_file, 
				file_exist, 
				path_empty
				);

		DownloadLog.error(error);

		// Passes when every file record matched a store task, even if the store holds extra tasks.
		if (tasks_in_file == mFileRecords.size()) {
			ExceptionReporter.report("download/sqlite", 2, new CheckPass(error));
		} else {
			ExceptionReporter.report("download/sqlite", 2, new CheckFail(error));
		}
		if (in_delete > 0) {
			ExceptionReporter.report("download/sqlite", 2, new FileNotDeleted(in_delete + ""));
		}
	}


	static class CheckPass extends Exception { public CheckPass(String message) { super(message); } }

	static class CheckFail extends Exception { public CheckFail(String message) { super(message); } }

	static class FileNotDeleted extends Exception { public FileNotDeleted(String message) { super(message); } }
}
