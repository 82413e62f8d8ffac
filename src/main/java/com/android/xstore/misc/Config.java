/*
 * Holds the server base URLs as plain static fields; they are not final, so other code can replace
 * any of them while the app runs.
 */
package com.android.xstore.misc;

/**
 * 服务器线路，MyApp.getServer 按错误次数选择。
 */
public final class Config {
    /**
     * All eight share the same port.
     */
    public static String serverUrl1 = "http://line1.example:2052";
    public static String serverUrl2 = "http://line2.example:2052";
    public static String serverUrl3 = "http://line3.example:2052";
    public static String serverUrl4 = "http://line4.example:2052";
    public static String serverUrl5 = "http://line5.example:2052";
    public static String serverUrl6 = "http://line6.example:2052";
    public static String serverIP = "http://line7.example:2052";
    public static String serverIP2 = "http://line8.example:2052";
}
