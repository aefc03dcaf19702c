package com.brataren.huanbaoyun.ui.activity;

/**
 * Documents of a server stewardship category whose is_wu is not "1". BaseDownloadActivity does
 * all of it from the "GVItemEntity" extra: title, cate, paging and downloads.
 */
public class AllEPFileActivity extends BaseDownloadActivity {
}
