/*
 * File and storage helpers: reading memory size, deleting folder trees, creating files with their
 * parent folders, writing a string to a file, hashing a file with MD5, reading files whole, by
 * line or by char, and building paths under the app's files folder and external storage. Instances
 * hold no state. saveStringToFile relies on GreateSingleFile, which uses GreateFile, and
 * getFileMD5 pads its hash with addZeroForNum. Most methods print or swallow errors and return
 * null, zero or false instead of throwing.
 */
package com.android.xstore.utils;

import android.os.Environment;

import com.android.xstore.MyApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public final class DoFile {
    // RAM容量
    public long getTotalMemory() {
        // The first line of /proc/meminfo, such as "MemTotal: 2048000 kB", splits on whitespace
        // into label, number and unit; 2048000 kB divided by 1024 gives 2000 MB. Any failure
        // returns 0.
        long totalMemory = 0;
        try {
            FileReader fileReader = new FileReader("/proc/meminfo");
            BufferedReader reader = new BufferedReader(fileReader, 8192);
            String firstLine = reader.readLine();
            if (firstLine != null) {
                String[] fields = firstLine.split("\\s+");
                totalMemory = Integer.parseInt(fields[1]) / 1024;
            }
            reader.close();
        } catch (Exception e) {
            totalMemory = 0;
        }
        return totalMemory;
    }

    // 清空文件和文件夹下的内容(留文件夹)
    public void deleteFile2Empty(File f) {
        // Empties a folder but keeps it: each child is removed with deleteDir, while a plain file
        // passed in is itself deleted.
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] fs = f.listFiles();
                for (File ff : fs) {
                    deleteDir(ff);
                }
            } else {
                f.delete();
            }
        }
    }

    /**
     * 删除文件（及文件夹）+递归
     */
    public boolean deleteDir(File dir) {
        // Depth-first: children go before their folder, and the first child that cannot be deleted
        // stops the walk with false, leaving the rest in place.
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                boolean success = deleteDir(new File(dir, child));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete();
    }

    /**
     * Removes files throughout the tree but keeps folders; a folder is deleted only when listFiles
     * returns null for it.
     */
    public void DeleteAllFiles(File f) {
        if (f.exists()) {
            if (f.isDirectory()) {
                File[] fl = f.listFiles();
                if (fl != null) {
                    for (File tf : fl) {
                        DeleteAllFiles(tf);
                    }
                } else {
                    f.delete();
                }
            } else {
                f.delete();
            }
        }

    }

    /**
     * Creat file tha is not exist automatically
     */
    public File GreateFile(String sFileFullPath) throws Exception {
        // Creates missing parent folders, then an empty file; an existing file is returned
        // unchanged.
        File f = new File(sFileFullPath);
        if (!f.getParentFile().exists()) {
            f.getParentFile().mkdirs();
        }
        if (f.isDirectory() && !f.exists()) {
            f.mkdir();
        }
        if (!f.exists()) {
            f.createNewFile();
        }
        return f;
    }

    /**
     * Judge if the file or path exist
     */
    public Boolean isExist(String sFileFullPath) {
        // Returns false for a missing path or for any exception while checking.
        try {
            File f = new File(sFileFullPath);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // 创建新的相关文件
    public File GreateSingleFile(String path, String fileName) {
        // An existing file is deleted so the caller can write fresh content; the same File object
        // is still returned and writing recreates it.
        File MessageFile = new File(path, fileName);
        if (MessageFile.exists()) {
            MessageFile.delete();
        } else {
            try {
                // path and fileName are joined with no separator here, so path is expected to end
                // with a slash, as the path getters below do.
                String sfb = path + fileName;
                MessageFile = GreateFile(sfb);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            ILog.d("saveStringToFile" + MessageFile.getAbsolutePath());
        }
        return MessageFile;
    }

    public File saveStringToFile(String Message, String path, String fileName) {
        ILog.d("saveStringToFile" + path + fileName);
        File MessageFile = null;
        FileOutputStream fos = null;
        try {
            MessageFile = GreateSingleFile(path, fileName);
            // FileOutputStream creates the file again if GreateSingleFile deleted it and truncates
            // it otherwise; the string is encoded with the platform default charset, and null is
            // returned on failure.
            fos = new FileOutputStream(MessageFile);
            fos.write(Message.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            MessageFile = null;
        } finally {
            try {
                if (fos != null) fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return MessageFile;
    }

    public String getAppFilePath() {
        String Path = "";
        // Absolute path of the app's internal files folder, without a trailing slash, so callers
        // add one.
        Path += MyApp.getInstance().getFilesDir().getAbsolutePath();
        return Path;
    }

    public String getCountryImagePath() {
        return getAppFilePath() + "/" + "Country/";
    }

    public String getADImagePath() {
        return getAppFilePath() + "/" + "PicAD/";
    }

    //重命名
    public boolean renameToNewFile(String oldPath, String newPath) {
        // Returns false if the rename fails; no copy is attempted.
        return new File(oldPath).renameTo(new File(newPath));
    }

    // 获取文件MD5
    public String getFileMD5(File dest) {
        // Returns null for anything that is not a regular file and for any read error.
        if (!dest.isFile()) {
            return null;
        }
        MessageDigest digest = null;
        FileInputStream in = null;
        byte[] buffer = new byte[1024];
        int len;
        try {
            digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(dest);
            while ((len = in.read(buffer, 0, 1024)) != -1) {
                digest.update(buffer, 0, len);
            }
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        // The digest is read as a positive number and printed in hex, which drops leading zeros,
        // so it is padded back to 32 characters; a digest starting with 0x0F prints from "f" and
        // gets one "0" prepended.
        BigInteger bigInt = new BigInteger(1, digest.digest());
        return addZeroForNum(bigInt.toString(16), 32);
    }

    // 修改访问文件读写权限
    public void changeFilePermission(String path) {
        try {
            // Runs chmod recursively as a separate process; the call does not wait for it or check
            // its exit status.
            String command = "chmod -R 777 " + path;
            Runtime.getRuntime().exec(command);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 指定位数不足填0
     */
    public String addZeroForNum(String str, int strLength) {
        // Prepends one "0" per pass until the length reaches strLength; strings already that long
        // or longer are returned as they are.
        int strLen = str.length();
        if (strLen < strLength) {
            while (strLen < strLength) {
                StringBuffer sb = new StringBuffer();
                sb.append("0").append(str);//左补0
                str = sb.toString();
                strLen = str.length();
            }
        }
        return str;
    }

    // 读取文件全部的bytes
    public String readFileByBytes(String fileName) throws IOException {
        File file = new File(fileName);
        FileInputStream in = new FileInputStream(file);
        // Sizes the buffer from available() and fills it with one read, then decodes the bytes as
        // UTF-8.
        int size = in.available();
        byte[] buffer = new byte[size];
        in.read(buffer);
        String str = new String(buffer, StandardCharsets.UTF_8);
        in.close();
        return str;
    }

    // 以行为单位读取文件,常用于读面向行的格式化文件
    public void readFileByLines(String fileName) {
        // Prints each line to standard output with a line number starting at 1 and returns
        // nothing; I/O errors are printed.
        File file = new File(fileName);
        BufferedReader reader = null;
        try {
            System.out.println("以行为单位读取文件内容，一次读一整行：");
            reader = new BufferedReader(new FileReader(file));
            String tempString = null;
            int line = 1;
            // 一次读入一行，直到读入null为文件结束
            while ((tempString = reader.readLine()) != null) {
                // 显示行号
                System.out.println("line " + line + ": " + tempString);
                line++;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                }
            }
        }

    }

    /**
     * With br true the whole file is read in 16-character chunks and returned as a String; with br
     * false the open Reader is returned and the caller must close it. Any failure returns null.
     */
    public Object readFileByChars(String fileName, boolean br) {
        File file = new File(fileName);
        Reader reader;
        try {
            reader = new InputStreamReader(new FileInputStream(file));
            if (br) {
                int count;
                char[] cbuf = new char[16];
                StringBuffer sb = new StringBuffer();
                while ((count = reader.read(cbuf)) != -1) {
                    sb.append(cbuf, 0, count);
                }
                reader.close();
                return sb.toString();
            } else {
                return reader;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 获取我自己的SD卡目录
    public String getMySdCardFiles() {
        // The folder name is the last dot-separated part of the process name, e.g. process
        // "com.android.xstore" gives the external storage root plus "/xstore/".
        String[] strlist = MyApp.getInstance().getApplicationInfo().processName.split("\\.");
        String mSdFile = Environment.getExternalStorageDirectory() + "/" + strlist[strlist.length - 1] + "/";
        return mSdFile;
    }

    // 我的图片广告目录
    public String getMySdCardADFiles() {
        String[] strlist = MyApp.getInstance().getApplicationInfo().processName.split("\\.");
        // Same folder plus a .jpg file named after that same part, e.g. xstore/xstore.jpg.
        String mSdFile = Environment.getExternalStorageDirectory() + "/" + strlist[strlist.length - 1] + "/" + strlist[strlist
                .length - 1] + ".jpg";
        return mSdFile;
    }
}
