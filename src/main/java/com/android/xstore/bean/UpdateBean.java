package com.android.xstore.bean;

/**
 * An update answer: an error text ("success" when it worked) and the latest version of an app
 * client with its download link.
 */
public final class UpdateBean {
    private String error;
    private DataBean data;

    public String getError() {
        return error;
    }

    public DataBean getData() {
        return data;
    }

    public static final class DataBean {
        private String ver;
        private String url;

        public String getVer() {
            return ver;
        }

        public String getUrl() {
            return url;
        }
    }
}
