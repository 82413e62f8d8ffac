/*
 * Gson target for the app list answer. It holds the outer error text, a data object with the page
 * number and the app list, and per-app fields read through plain getters. Gson fills the private
 * fields by reflection, so each field name must match its JSON key. Only the package name needs
 * @SerializedName, because class is a Java keyword.
 */
package com.android.xstore.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The getAppMarket answer: an error text ("success" when it worked) and a page of apps.
 */
public final class DataApkDetailBean {
    private String error;
    /**
     * Stays null when the JSON has no data key.
     */
    private DataBean data;

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static final class DataBean {
        private int page;
        /**
         * Null, not empty, when the answer leaves out apps.
         */
        private List<AppsBean> apps;

        public int getPage() {
            return page;
        }

        public List<AppsBean> getApps() {
            return apps;
        }

        public static final class AppsBean {
            /** 包名 */
            @SerializedName("class")
            private String classX;
            private String ver;
            private String url;
            private String img;
            private String typeName;
            /** 字节数 */
            private String filesize;
            /** 秒 */
            private String upload_time;
            private String content;
            /**
             * Read as a number, so a non-numeric value here makes Gson fail the whole parse.
             */
            private int is_show_banner;
            private String banner_img;

            public String getClassX() {
                return classX;
            }

            public String getVer() {
                return ver;
            }

            public String getUrl() {
                return url;
            }

            public String getImg() {
                return img;
            }

            public String getTypeName() {
                return typeName;
            }

            public String getFilesize() {
                return filesize;
            }

            public String getUpload_time() {
                return upload_time;
            }

            public String getContent() {
                return content;
            }

            public int getIs_show_banner() {
                return is_show_banner;
            }

            public String getBanner_img() {
                return banner_img;
            }
        }
    }
}
