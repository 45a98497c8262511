package com.youku.upload;

/**
 * One upload of the upload page: what the user filled in, the file, and its state
 * (3 waiting, 0 uploading, 1 done, 2 failed, as the pad upload list counts them; 4 cancelled).
 */
public class UploadInfo {
    private String taskId;
    private String userName;
    private String title;
    private String desc;
    private String tag;
    private int category;
    private String filePath;
    private long createTime;
    private int status = 3;
    private String vid;

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getStatus() {
        return status;
    }

    void setStatus(int status) {
        this.status = status;
    }

    /** The id that the server gave the uploaded video; null until it is done. */
    public String getVid() {
        return vid;
    }

    void setVid(String vid) {
        this.vid = vid;
    }
}
