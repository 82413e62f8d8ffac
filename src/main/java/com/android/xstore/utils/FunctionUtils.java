/*
 * Helper methods for the store app: they launch apps, read version names of this or other
 * installed packages, derive an install status for a catalogue entry, install APK files through
 * the system installer or a "pm install" process, and check the device IP and system UID. All
 * methods are static and share no state. They read the current context or package manager on each
 * call. getLocalAppStatus calls getVerName, and getMyVersionName calls getPackageInfo.
 */
package com.android.xstore.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.android.xstore.MyApp;
import com.android.xstore.R;
import com.android.xstore.bean.DataApkDetailBean;
import com.android.xstore.net.CheckUpdate;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Random;

public final class FunctionUtils {

    /**
     * 启动APP
     *
     * @param xcontext 上下文
     * @param pkgName  包名字符串
     */
    public static boolean launchApp(Context xcontext, String... pkgName) {
        // Packages are tried in the given order, and the first one that starts wins. A package
        // with no launch intent yields null, so the start fails and the loop moves on to the next
        // name.
        for (String packageName : pkgName) {
            try {
                Context context = xcontext.getApplicationContext();
                Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
                xcontext.startActivity(intent);
                ((Activity) xcontext).overridePendingTransition(R.anim.activity_go_enter, R.anim.activity_go_exit);
                // Returning here skips the remaining names.
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Reached when no name was given or every attempt threw.
        return false;
    }

    public static String getVersionName(Context activity) {
        PackageManager packageManager = activity.getPackageManager();
        PackageInfo packInfo = null;

        try { // getPackageName()是你当前类的包名，0代表是获取版本信息
            // Flag 0 asks for the basic PackageInfo only; the caller gets "v0" when the own
            // package cannot be found.
            packInfo = packageManager.getPackageInfo(activity.getPackageName(), 0);
            return packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "v0";
    }

    public static String StringToMD5(String info) {
        byte[] digest = null;
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] bytes = info.getBytes(StandardCharsets.UTF_8);
            md5.update(bytes);
            digest = md5.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
        // Each digest byte becomes two hex digits, so the 16-byte MD5 gives a 32-character string.
        StringBuilder builder = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            int i;
            // Masking turns the signed byte into 0..255, so -1 becomes 255 and prints "ff" rather
            // than a negative number.
            i = b & 0xFF;
            // Values below 16 need a leading zero, so byte 10 prints "0a" instead of "a".
            if (i < 0x10) builder.append("0");
            builder.append(Integer.toHexString(i));
        }
        return builder.toString();
    }

    /*获得指定包名的versionName
     * 参数： context
     * 参数： 包名
     * 返回： 查询不到则返回 空字符串
     * */
    public static String getVerName(Context context, String packageName) {
        try {
            PackageManager manager = context.getPackageManager();
            // Any failure, including a package that is not installed, gives the empty string,
            // which getLocalAppStatus treats as "not installed".
            PackageInfo info = manager.getPackageInfo(packageName, 0);
            return info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * 获取PackageInfo对象
     */
    private static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            // Returns null when the lookup throws, so callers must handle a missing result.
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

    /**
     * 获取当前的版本信息
     */
    public static String getMyVersionName(Context context) {
        PackageInfo pi = getPackageInfo(context);
        // Removes every "v" in the name, so "v1.2.3" becomes "1.2.3".
        return pi.versionName.replace("v", "");
    }

    public static String getClientVersionInfo() {
        String string = "";
        // Unknown client names fall to default and return the empty string; each known label ends
        // with one space.
        switch (MyApp.mClientName) {
            case "XSTICK":
                string = "Vs1" + " ";
                break;
            case "XSTICK_V2":
                string = "Vs2" + " ";
                break;
            case "XPLUS":
                // Two variants of the same client are told apart by getTotalMemory being above
                // 1024.
                string = new DoFile().getTotalMemory() > 1024 ? "Vx2" + " " : "Vx1" + " ";
                break;
            case "XPLUS_V3":
                string = "Vx3" + " ";
                break;
            case "XPRO":
                string = "Xpro" + " ";
                break;
            case "XPLUS3":
                string = new DoFile().getTotalMemory() > 1024 ? "VH2" + " " : "VH1" + " ";
                break;
            default:
                break;
        }
        return string;
    }

    public static ArrayList<Integer> getRandomNumArr(int num, int original, int minNum, int maxNum) {
        Random random = new Random();
        ArrayList<Integer> numbers = new ArrayList<>();
        // Draws until num distinct values are collected, so the range minus original must hold at
        // least num values or the loop never ends.
        while (numbers.size() < num) {
            // nextInt(maxNum + 1 - minNum) + minNum covers both bounds; with minNum 1 and maxNum
            // 5, nextInt(5) gives 0..4, shifted to 1..5.
            int r = random.nextInt(maxNum + 1 - minNum) + minNum;
            // The excluded value and repeats are discarded and redrawn.
            if (r != original && !numbers.contains(r)) {
                numbers.add(r);
            }
        }

        return numbers;
    }

    public static int getLocalAppStatus(DataApkDetailBean.DataBean.AppsBean fromBean) {//检查app是否需要更新
        int status;
        // getClassX holds the package name; an uninstalled package gives "" and stays empty.
        String pkgVer = getVerName(MyApp.getInstance(), fromBean.getClassX()).trim();
        String localVer = "";
        if (!TextUtils.isEmpty(pkgVer)) {
            // Both versions are lowercased and given a leading "v" before comparing, so installed
            // "1.2" and remote "V1.2" both become "v1.2".
            localVer = pkgVer.toLowerCase();
        }
        if (!TextUtils.isEmpty(localVer) && !localVer.startsWith("v")) {
            localVer = "v" + localVer;
        }

        String remoteVer = fromBean.getVer().toLowerCase();
        if (!TextUtils.isEmpty(remoteVer) && !remoteVer.startsWith("v")) {
            remoteVer = "v" + remoteVer;
        }
        String pkgName = fromBean.getClassX();

        // These three package names return 4 whatever their installed version is, since the check
        // comes before the install test.
        if (!TextUtils.isEmpty(pkgName) && ("com.xbs.remotecontrol".equals(pkgName) || "com.xbs.remotecontrol.wifi".equals(pkgName)
                || "com.xbs.remotecontrol.connectivity".equals(pkgName))) {
            status = 4;//rc
        } else if (TextUtils.isEmpty(localVer)) {
            status = 1;//未安装
        } else {
            // The app counts as up to date unless the remote version is newer, part by dotted
            // part as numbers, so "v1.10" is newer than "1.9". An empty remote version marks any
            // installed copy as up to date.
            if (!CheckUpdate.isNewer(remoteVer, localVer))
                status = 0;//已安装
            else
                status = 2;//需要更新
        }
        return status;
    }

    public static int countStrLines(String text) {
        // String.split drops trailing empty strings, so "a\nb\n" counts 2 lines, "" counts 1 and
        // "\n" counts 0.
        String[] s = text.split("\r\n|\r|\n");
        return s.length;
    }

    public static void installAppWithNotice(Context activity, File apk) {
        if (!apk.exists()) {
            ILog.w("installAppWithNotice", "Apk file does not exist!!!");
            return;
        }
        Uri uri;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Below API 24 a plain file URI is used; from 24 on the file must go through a
        // FileProvider content URI.
        if (Build.VERSION.SDK_INT < 24) {
            uri = Uri.fromFile(apk);
        } else {
            // The authority is the app's package name plus ".fileprovider", and the read grant
            // lets the installer open the file.
            uri = FileProvider.getUriForFile(activity, (activity.getPackageName() + ".fileprovider"), apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK lets this start from a non-Activity context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    public static boolean installAppWithSilently(Context activity, File file) {
        if (!file.exists()) {
            ILog.w("installAppWithSilence", "Apk file does not exist!!!");
            return false;
        }

        Process process = null;
        BufferedReader successResult = null;
        BufferedReader errorResult = null;
        StringBuilder successMsg = new StringBuilder();
        StringBuilder errorMsg = new StringBuilder();

        try {
            // "-r" replaces an existing install and "-i" records this app's package name as the
            // installer.
            ProcessBuilder builder = new ProcessBuilder("pm", "install", "-i", activity.getPackageName(), "-r", file.toString());
            process = builder.start();

            successResult = new BufferedReader(new InputStreamReader(process.getInputStream()));
            errorResult = new BufferedReader(new InputStreamReader(process.getErrorStream()));

            String s;
            // Standard output is drained to its end before standard error is read; the lines are
            // joined with no separators.
            while ((s = successResult.readLine()) != null) {
                successMsg.append(s);
            }
            while ((s = errorResult.readLine()) != null) {
                errorMsg.append(s);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Readers are closed and the process is destroyed even when starting or reading
            // failed.
            try {
                if (successResult != null) {
                    successResult.close();
                }
                if (errorResult != null) {
                    errorResult.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
            if (process != null) {
                process.destroy();
            }
        }

        if (!"".equals(errorMsg.toString())) {
            ILog.w("installAppWithSilence", "InstallApp -- " + errorMsg.toString());
        }

        if (!"".equals(successMsg.toString())) {
            ILog.i("installAppWithSilence", "InstallApp -- " + successMsg.toString());
        }

        // Succeeds only when the joined standard output is exactly "success", ignoring case, so
        // any extra output counts as failure.
        return successMsg.toString().equalsIgnoreCase("success");
    }

    public static int usePkgGetPosition(List<DataApkDetailBean.DataBean.AppsBean> list, String pkgName) {
        int pkgPosition = -1;
        try {
            // Returns the first index whose getClassX equals pkgName, or -1 when nothing matches
            // or the list or name makes the loop throw.
            for (int i = 0, size = list.size(); i < size; i++) {
                String packageName = list.get(i).getClassX();
                if (pkgName.equals(packageName)) {
                    pkgPosition = i;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pkgPosition;
    }

    // 获取ip地址
    public static String getIpAddressString() {
        try {
            // Returns the first non-loopback IPv4 address in interface order, or "" when none
            // exists or enumeration fails.
            for (Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces(); enNetI.hasMoreElements(); ) {
                NetworkInterface netI = enNetI.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (inetAddress instanceof Inet4Address && !inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            ILog.e("getIpAddressString Exception");
            e.printStackTrace();
        }
        return "";
    }


    public static boolean appHasSystemPermissions(Context context) {
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SHARED_LIBRARY_FILES);
            // Only apps sharing the "android.uid.system" user id count; a missing package also
            // returns false.
            boolean isSystemUid = "android.uid.system".equals(pi.sharedUserId);
            if (isSystemUid) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }
}
