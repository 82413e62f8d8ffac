package com.lzy.okserver.download;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Stand-in for okserver's download task (not served by a registry): downloads its URL with OkHttp
 * into OkDownload's folder and reports to the listeners registered under their tags. Events are
 * posted to the main thread and reach the listeners registered when they are delivered.
 */
public final class DownloadTask {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public final Progress progress = new Progress();
    private final String mTag;
    private final String mUrl;
    private final Map<Object, DownloadListener> mListeners = new ConcurrentHashMap<>();

    public DownloadTask(String tag, GetRequest<File> request) {
        mTag = tag;
        mUrl = request.getUrl();
    }

    /**
     * Keeps the task only in OkDownload's in-memory map in this stub, whereas okserver also writes
     * the task's progress to its database so it survives a restart.
     */
    public DownloadTask save() {
        OkDownload.getInstance().addTask(mTag, this);
        return this;
    }

    public DownloadTask register(DownloadListener listener) {
        mListeners.put(listener.tag, listener);
        return this;
    }

    public DownloadTask start() {
        if (progress.status != Progress.LOADING && progress.status != Progress.FINISH) {
            progress.status = Progress.LOADING;
            EXECUTOR.execute(this::download);
        }
        return this;
    }

    /** Drops the task (the downloaded file stays) and tells the listeners. */
    public void remove() {
        OkDownload.getInstance().removeTask(mTag);
        MAIN.post(() -> {
            for (DownloadListener listener : mListeners.values()) {
                listener.onRemove(progress);
            }
            mListeners.clear();
        });
    }

    private void download() {
        post(listener -> listener.onStart(progress));
        File file = new File(OkDownload.getInstance().getFolder(), Uri.parse(mUrl).getLastPathSegment());
        try (Response response = CLIENT.newCall(new Request.Builder().url(mUrl).build()).execute()) {
            ResponseBody body = response.body();
            if (!response.isSuccessful() || body == null) {
                throw new IOException("HTTP " + response.code());
            }
            long total = body.contentLength();
            long done = 0;
            // This stub always writes the file from its first byte, unlike okserver, which resumes
            // a partly downloaded file with a range request.
            try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    progress.fraction = total > 0 ? (float) done / total : 0;
                    post(listener -> listener.onProgress(progress));
                }
            }
            progress.fraction = 1;
            progress.status = Progress.FINISH;
            post(listener -> listener.onFinish(file, progress));
        } catch (IOException | IllegalArgumentException e) {
            progress.status = Progress.ERROR;
            post(listener -> listener.onError(progress));
        }
    }

    private void post(Consumer<DownloadListener> event) {
        MAIN.post(() -> {
            for (DownloadListener listener : mListeners.values()) {
                event.accept(listener);
            }
        });
    }
}
