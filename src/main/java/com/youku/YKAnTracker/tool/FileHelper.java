/*
 * Manages one data file at a time in the app's private files directory. creatDataFile records the
 * current name and derives the .log and .zip paths in public fields. writeFile then replaces the
 * contents of that .log path, so creatDataFile must run first. delDataFile and delFile remove
 * files by exact name.
 */
package com.youku.YKAnTracker.tool;

import android.content.Context;
import android.util.Log;

import com.youku.YKAnTracker.BaseTracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileHelper {
    private Context context;
    private String FILESPATH;
    public String fileName;
    public String filePath;
    public String zipPath;
    public FileHelper(Context context){
        this.context=context;
        this.FILESPATH=this.context.getFilesDir().getPath()+"/";
    }

    public File creatDataFile(String name){
        fileName=name;
        // The zip path is only computed here; nothing in this class creates it.
        filePath=FILESPATH+name+".log";
        zipPath=FILESPATH+name+".zip";
        File file=new File(filePath);
        try {
            // createNewFile leaves an existing file untouched, so a repeated name keeps the old
            // file's contents until writeFile runs.
            file.createNewFile();
            if(BaseTracker.DEBUG){
                Log.d("文件", "创建一个空的.log文件");
            }
        } catch (IOException e) {
            e.printStackTrace();
            if(BaseTracker.DEBUG){
                Log.d("文件", "创建一个空的.log文件失败");
            }
        }

        return file;

    }

    /**
     * Opens the stream without append, so each call replaces the whole file with dataStr. Errors
     * are logged and swallowed, and the caller gets no signal.
     */
    public void writeFile(byte[] dataStr){
        File file=new File(filePath);
        FileOutputStream fileOutputStream = null;

        try {
            fileOutputStream = new FileOutputStream(file);

            fileOutputStream.write(dataStr);
            fileOutputStream.close();

            if(BaseTracker.DEBUG){
                Log.d("文件", "数据写入.log文件");
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            if(BaseTracker.DEBUG){
                Log.d("文件", "数据写入.log文件失败");
            }
        }catch(IOException dd) {
            if(BaseTracker.DEBUG){
                Log.d("文件", "数据写入.log文件失败");
            }
            dd.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }


    }

    /**
     * No extension is added here, so callers pass the full file name, for example "abc.log".
     */
    public boolean delDataFile(String name) {
        File file=new File(FILESPATH+name);
        return delFile(file);
    }

    public boolean delFile(File file) {
        // Directories are refused with false rather than deleted.
        if(file.isDirectory()){
            return false;
        }
        return file.delete();
    }

}
