/*
 * Gathers device identity strings from system properties, sysfs files, network interfaces and
 * Android settings, each with an ordered chain of fallbacks. getName picks a model name, getUid a
 * MAC-style id, getSn a serial number whose source depends on the model name from getName, and
 * getChipId a CPU or SoC serial. Reflection on android.os.SystemProperties backs
 * getSystemProperties and setSystemProperties, and the private readers feed getUid and getSn. Most
 * methods catch exceptions and fall back to a fixed or empty value instead of throwing.
 */
package com.android.xstore.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Client {
    /**
     * Order: the ro.model.me property, then ro.product.system.model with spaces removed, then
     * Build.ID, then the literal "CHPDL"; empty and "none" both move on to the next source, and
     * any exception also gives "CHPDL".
     */
    public static String getName(Context context) {
        String str = "";
        try {
            str = getSystemProperties(context, "ro.model.me");
            if (TextUtils.isEmpty(str)) {
                str = getSystemProperties(context, "ro.product.system.model");
                if (!TextUtils.isEmpty(str)) {
                    str = str.replace(" ", "");
                }
            }

            if (TextUtils.isEmpty(str) || "none".equals(str)) {
                str = Build.ID;
            }

            if (TextUtils.isEmpty(str) || "none".equals(str)) {
                str = "CHPDL";
            }
        } catch (Exception e) {
            str = "CHPDL";
        }
        return str;
    }

    // Mac地址
    public static String getUid(Context context) {
        String mac;
        try {
            // The special model reads the Wi-Fi address first and Ethernet second; every other
            // model does the reverse.
            boolean specialModel = "x96mini".equals(Build.MODEL.toLowerCase());//是否是特殊机型
            mac = specialModel ? getWifiMac() : getEthMac();
            mac = mac.replaceAll(":", "");

            // Empty values and values starting with 020000 both count as unusable; the
            // 02:00:00:00:00:00 address Android reports when the real MAC is hidden starts with
            // this prefix.
            if (TextUtils.isEmpty(mac) || mac.startsWith("020000")) {
                // get7Mac asks NetworkInterface for wlan0; it is called twice, once to test and
                // once to use the value.
                if (!TextUtils.isEmpty(get7Mac())) {
                    mac = get7Mac().replaceAll(":", "");
                }

                if (TextUtils.isEmpty(mac) || mac.startsWith("020000")) {
                    // This try uses the interface that was not tried first.
                    mac = specialModel ? getEthMac() : getWifiMac();
                    mac = mac.replaceAll(":", "");
                }
            }

            if (TextUtils.isEmpty(mac) || mac.startsWith("020000")) {
                // Last resort: characters 4 to 15 of the Android ID, giving 12 characters like a
                // colon-free MAC; an ID shorter than 16 leaves the earlier unusable value in
                // place.
                String android_id = Settings.Secure.getString(context.getContentResolver(), "android_id");
                if (android_id.length() >= 16) {
                    mac = android_id.substring(4, 16);
                }
            }
            mac = mac.replaceAll(":", "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception along the way, such as a null Android ID, gives the fixed value
            // 020000000000, which itself begins with the unusable prefix.
            mac = "020000000000";
        }

        return mac;
    }

    // SN
    public static String getSn(Context context) {
        String sn="";
        // The serial source is chosen by the model name that getName returns.
        String str = getName(context);
        if ("XPLUS".equals(str) || "XSTICK".equals(str)||"Versiontec".equals(str)||"T-stick".equals(str)) {
            //RK
            sn=readFileByLines();
            if(sn!=null) {
                sn=sn.trim();
                sn=sn.replace(" ", "");
                Pattern p = Pattern.compile("[^0-9]");
                Matcher matcher = p.matcher(sn);
                sn = matcher.replaceAll("");
            }
            if (TextUtils.isEmpty(sn)) {
                sn = "";
            }
        } else if ("XPRO".equals(str)) {
            //Ehoz
            try {
                Class<?> sys = Class.forName("android.os.SystemProperties");
                Method get = sys.getMethod("get", String.class);
                // Reads ro.serialno through the process's own SystemProperties class instead of
                // the context class loader that getSystemProperties uses.
                sn = (String) get.invoke(sys, "ro.serialno");
            }catch (Exception e){
                e.printStackTrace();
                sn="";
            }
        } else {
            //SU661
            try {
                sn = getSystemProperties(context, "ro.serialno");
                // A real serial returns at once and skips the Android ID fallback below.
                if (!sn.equals("") && !sn.equals("unknown")) {
                    return sn;
                }
            }catch (Exception e){
                sn="";
            }
            if (TextUtils.isEmpty(sn)) {
                sn = "";
            }
        }
        // Empty or "unknown" serials fall back to the first 12 characters of the Android ID, or
        // the whole ID when it is shorter.
        if ("".equals(sn) || "unknown".equals(sn)) {
            sn = Settings.Secure.getString(context.getContentResolver(), "android_id");
            // ANDROID_ID
            if (sn.length() >= 12) {
                sn = sn.substring(0, 12);
            }
        }
        return sn;
    }

    /* 获取系统属性值的字符串*/
    public static String getSystemProperties(Context context, String key) {
        String value = "";
        Class<?> spCls = null;
        // get value from SystemProperties
        try {
            spCls = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = spCls.getMethod("get", new Class[]{String.class});
            value = (String) method.invoke(spCls, new Object[]{key});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Reflective call to SystemProperties.set with key and value; exceptions are printed and leave
     * the returned value as "".
     */
    public static String setSystemProperties(Context context, String key, String value) {
        String result = "";
        Class<?> spCls = null;
        // set value in SystemProperties
        try {
            spCls = context.getClassLoader().loadClass("android.os.SystemProperties");
            Method method = spCls.getMethod("set", new Class[]{String.class, String.class});
            result = (String) method.invoke(spCls, new Object[]{key, value});
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // 芯片ID
    public static String getChipId() {
        String chipId = "";
        try {
            FileInputStream fis = new FileInputStream("/proc/cpuinfo");
            BufferedReader br = new BufferedReader(new InputStreamReader(fis), 1000);
            String line = null;
            // Reads /proc/cpuinfo until the first line containing "Serial" or end of file; when no
            // such line exists the loop leaves line null.
            do {
                line = br.readLine();
                if (line == null) {
                    break;
                }
            } while (!line.contains("Serial"));
            br.close();

            if ((line != null) && line.contains("Serial")) {
                // The value is the text after the first colon, trimmed, e.g. "Serial : 0123abcd"
                // gives "0123abcd".
                String[] strArray = line.split(":");
                if (strArray.length > 1) {
                    chipId = strArray[1];
                    return chipId.trim();
                }
            }

            // Reached only when cpuinfo has no usable Serial line, so chipId is still "" and the
            // sunxi file is tried next.
            if (!TextUtils.isEmpty(chipId)) {
                return chipId;
            }

            // sunxi-platfrom
            fis = new FileInputStream("/sys/class/sunxi_info/sys_info");
            br = new BufferedReader(new InputStreamReader(fis), 1000);
            line = null;
            do {
                line = br.readLine();
                if (line == null) {
                    break;
                }
            } while (!line.contains("chipid"));
            br.close();

            // Same colon split on the first line containing "chipid"; a missing file throws
            // IOException, which is caught below and returns "".
            if (line != null) {
                String[] strArray = line.split(":");
                if (strArray.length > 1) {
                    chipId = strArray[1];
                    return chipId.trim();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            return chipId;
        }
        return chipId;
    }

    /**
     * 获取以太网MAC地址
     */
    private static String getEthMac() {
        // Returns the eth0 sysfs address file with its lines joined, colons kept, or "" when the
        // file is absent or unreadable.
        String macAddr = "";
        StringBuilder buf = new StringBuilder();
        try {
            File file = new File("/sys/class/net/eth0/address");
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    buf.append(line);
                }
                is.close();
            }

            macAddr = buf.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return macAddr;
    }

    /**
     * 获取WiFiMac
     */
    private static String getWifiMac() {
        // Same as getEthMac, for wlan0.
        String macAddr = "";
        StringBuilder buf = new StringBuilder();
        try {
            File file = new File("/sys/class/net/wlan0/address");
            if (file.exists()) {
                InputStream is = new FileInputStream(file);
                InputStreamReader isr = new InputStreamReader(is);
                BufferedReader br = new BufferedReader(isr);
                String line = null;
                while ((line = br.readLine()) != null) {
                    buf.append(line);
                }
                is.close();
            }

            macAddr = buf.toString();
        } catch (IOException e) {
            e.printStackTrace();

        }
        return macAddr;
    }

    /**
     * 通过网络接口获取wlan0的Mac地址
     */
    private static String get7Mac() {
        String macSerial = "";
        try {
            byte[] mac;
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // Only the interface named wlan0 is used, and the loop stops at the first match.
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                mac = nif.getHardwareAddress();
                // A wlan0 without a hardware address returns "" at once.
                if (mac == null) {
                    return "";
                }

                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    // Bytes become uppercase hex pairs joined by colons, e.g. AA:BB:CC:00:11:22,
                    // and the trailing colon is removed below.
                    buf.append(String.format("%02X:", b));
                }
                if (buf.length() > 0) {
                    buf.deleteCharAt(buf.length() - 1);
                }
                macSerial = buf.toString();
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return macSerial;
    }

    // 读取文件sn
    private static String readFileByLines() {
        // Returns "" when the file is missing or reading fails, otherwise the first line, which is
        // null for an empty file; getSn checks for null before trimming.
        File file = new File("/data/misc/sn");
        if (!file.exists()) {
            return "";
        }

        try {
            String str;
            try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
                str = reader.readLine();
                reader.close();
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
