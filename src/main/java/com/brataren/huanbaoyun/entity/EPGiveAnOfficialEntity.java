/*
 * Carries one report record: project name, report type, compile time, ids, two file paths with a
 * format, a summary and a list of image names. It is Serializable, so the whole object can be
 * passed between components. getSdPath builds a local file name from the project name, the compile
 * time and the extension of file_path, then caches it; isExist is a plain flag set through
 * setExist. getFile_img never returns null.
 */
package com.brataren.huanbaoyun.entity;

import com.brataren.huanbaoyun.util.DateUtils;
import com.brataren.huanbaoyun.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EPGiveAnOfficialEntity implements Serializable {
    /**
     * "summarize": "章节内容可能不全"
     * "file_img": [      "UVHhjUIOI_1466755869359.jpg",      "UVHhjUIOI_1466755873180.jpg"    ]
     */
    private List<String> file_img;
    private boolean hasImglist;
    private String sdPath;//唯一目录名唯一sdpath
    private String project_name;
    private String report_type;
    private String compile_time;
    private String cid;//报告身份id
    private String fid;//报告单份
    private boolean isExist;//是文件否存在SD
    private String file_path;//文件名
    private String file_path2;//文件名
    private String file_cate;//文件格式
    private String correlation_id;
    private String summarize;//总结

    /**
     * True when file_img has at least one entry; a null list is first replaced with an empty one,
     * which gives false.
     */
    public boolean isHasImglist() {
        return getFile_img().size() > 0;
    }

    public List<String> getFile_img() {
        if (file_img == null) {
            file_img = new ArrayList<>();
        }
        return file_img;
    }

    public void setFile_img(List<String> file_img) {
        this.file_img = file_img;
    }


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

    public String getFile_path2() {
        return file_path2;
    }

    public void setFile_path2(String file_path2) {
        this.file_path2 = file_path2;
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

    /**
     * Worked out once and cached, so later changes to file_path, project name or compile time have
     * no effect unless setSdPath(null) is called first.
     */
    public String getSdPath() {
        if (sdPath == null) {
            String url = getFile_path();
            String extension = null;
            // The extension starts at the last dot: for example, file_path "docs/r.pdf" with
            // project "a" gives "a__" plus the compile time as formatted by DateUtils plus ".pdf".
            if (!StringUtils.isEmptyNull(url)) {
                if (url.contains(".")) {
                    int dot = url.lastIndexOf(".");
                    if (dot < url.length())
                        extension = url.substring(dot);
                }
            }
            // When file_path is empty by StringUtils.isEmptyNull or has no dot, the cache holds ""
            // instead of null, so the name is not worked out again on later calls.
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

    public String getSummarize() {
        return summarize;
    }

    public void setSummarize(String summarize) {
        this.summarize = summarize;
    }
}
