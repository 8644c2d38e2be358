package com.lzy.okgo.convert;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import netcallback.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Stand-in for OkGo's com.lzy.okgo.convert.FileConvert: writes the body to destFileDir/destFileName. */
public class FileConvert implements Converter<File> {
    public final String folder;
    public final String fileName;
    public Callback<File> callback;

    public FileConvert(String destFileDir, String destFileName) {
        this.folder = destFileDir;
        this.fileName = destFileName;
    }

    public void setCallback(Callback<File> callback) {
        this.callback = callback;
    }

    @Override
    public File convertResponse(Response response) throws IOException {
        File dir = new File(folder);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot create " + dir);
        File file = new File(dir, fileName);
        ResponseBody body = response.body();
        if (body == null) return null;
        final Progress progress = new Progress();
        progress.totalSize = body.contentLength();
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
                progress.currentSize += len;
            }
        }
        progress.fraction = progress.totalSize > 0 ? (float) progress.currentSize / progress.totalSize : 1f;
        // Progress goes out once, after the whole body is written, so a callback sees only the
        // final fraction. OkGo reports it repeatedly during the copy.
        if (callback != null) {
            OkGo.getDelivery().post(new Runnable() {
                @Override
                public void run() {
                    callback.onDownloadProgress(progress);
                }
            });
        }
        return file;
    }
}
