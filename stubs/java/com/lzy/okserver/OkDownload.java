package com.lzy.okserver;

import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the okserver download manager (not served by a registry): the saved download tasks
 * by tag, downloading into one folder.
 */
public final class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final Map<String, DownloadTask> mTasks = new ConcurrentHashMap<>();
    private String mFolder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The saved task with this tag, or a new unsaved one. */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        DownloadTask task = INSTANCE.mTasks.get(tag);
        return task != null ? task : new DownloadTask(tag, request);
    }

    public void setFolder(String folder) {
        mFolder = folder;
    }

    public String getFolder() {
        return mFolder;
    }

    public boolean hasTask(String tag) {
        return mTasks.containsKey(tag);
    }

    public DownloadTask getTask(String tag) {
        return mTasks.get(tag);
    }

    public void addTask(String tag, DownloadTask task) {
        mTasks.put(tag, task);
    }

    public void removeTask(String tag) {
        mTasks.remove(tag);
    }
}
