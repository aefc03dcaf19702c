package com.brataren.huanbaoyun.entity;

/**
 * A downloaded file on local storage, built by FileManage.getAllDownloadFile.
 */
public class FileEntity {
    private String name;
    /**
     * Absolute path.
     */
    private String path;
    /**
     * Modification time and size for display, e.g. "2026-12-17 10:00  12.5KB".
     */
    private String timeAndSize;

    public FileEntity(String name, String path, String timeAndSize) {
        this.name = name;
        this.path = path;
        this.timeAndSize = timeAndSize;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public String getTimeAndSize() {
        return timeAndSize;
    }
}
