/*
 * Holds one report file record with two remote paths, file_path and file_path2, each paired with a
 * cached local file name and an existence flag. getSdPath and getSdPathAll build those names from
 * the project name, the compile time as formatted by DateUtils, and the path's extension; they
 * differ only in which path they read and in the "__全本" marker. The existence flags are plain
 * fields set through setExist and setExistAll.
 */
package com.brataren.huanbaoyun.entity;

import com.brataren.huanbaoyun.util.DateUtils;
import com.brataren.huanbaoyun.util.StringUtils;

public class EPReportEntity {
    private String fid;//报告单份
    private String file_path;//文件名
    private String file_cate;//文件格式
    private String correlation_id;
    private String project_name;
    private String report_type;
    private String compile_time;
    private String cid;
    /**
     * Null until getSdPath first runs; calling setSdPath(null) makes the next call work it out
     * again.
     */
    private String sdPath;//虚拟路径:sd_path:projectname_time.xx
    private boolean isExist;//是文件否存在SD
    private String file_path2;//文件名
    private String sdPathAll;//虚拟路径:sd_path:projectname_time.xx
    /**
     * Paired with sdPathAll in the same way that isExist is paired with sdPath.
     */
    private boolean isExistAll;//是文件否存在SD


    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFile_path() {
        return file_path;
    }

    public void setFile_path(String file_path) {
        this.file_path = file_path;
    }

    public String getFile_cate() {
        return file_cate;
    }

    public void setFile_cate(String file_cate) {
        this.file_cate = file_cate;
    }

    public String getCorrelation_id() {
        return correlation_id;
    }

    public void setCorrelation_id(String correlation_id) {
        this.correlation_id = correlation_id;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public String getReport_type() {
        return report_type;
    }

    public void setReport_type(String report_type) {
        this.report_type = report_type;
    }

    public String getCompile_time() {
        return compile_time;
    }

    public void setCompile_time(String compile_time) {
        this.compile_time = compile_time;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getFile_path2() {
        return file_path2;
    }

    public void setFile_path2(String file_path2) {
        this.file_path2 = file_path2;
    }

    /**
     * For example, project "p" with file_path "x/y.docx" gives "p__" plus the formatted compile
     * time plus ".docx". A null, empty or dotless path gives "", which is cached like any other
     * result.
     */
    public String getSdPath() {
        if (sdPath == null) {
            String url = getFile_path();
            String extension = null;
            if (!StringUtils.isEmptyNull(url)) {
                if (url.contains(".")) {
                    int dot = url.lastIndexOf(".");
                    if (dot < url.length())
                        extension = url.substring(dot);
                }
            }
            if (extension == null)
                sdPath = "";
            else {
                sdPath = getProject_name() + "__" + DateUtils.timeToString(getCompile_time(), DateUtils.YMDHMS_) + extension;
            }
        }
        return sdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

    public boolean isExist() {
        return isExist;
    }

    public void setExist(boolean exist) {
        isExist = exist;
    }

    /**
     * Same derivation as getSdPath but from file_path2, marked "全本" so that the full copy never
     * overwrites the short one.
     */
    public String getSdPathAll() {
        // Cached separately from sdPath, so changing file_path2 after the first call does not
        // change the returned name.
        if (sdPathAll == null) {
            String url = getFile_path2();
            String extension = null;
            if (!StringUtils.isEmptyNull(url)) {
                if (url.contains(".")) {
                    int dot = url.lastIndexOf(".");
                    if (dot < url.length())
                        extension = url.substring(dot);
                }
            }
            if (extension == null)
                sdPathAll = "";
            else {
                sdPathAll = getProject_name() + "__" + DateUtils.timeToString(getCompile_time(), DateUtils.YMDHMS_) + "__全本" + extension;
            }
        }
        return sdPathAll;
    }

    public void setSdPathAll(String sdPathAll) {
        this.sdPathAll = sdPathAll;
    }

    public boolean isExistAll() {
        return isExistAll;
    }

    public void setExistAll(boolean existAll) {
        isExistAll = existAll;
    }
}
