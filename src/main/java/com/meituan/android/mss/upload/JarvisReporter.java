package com.meituan.android.mss.upload;

import com.meituan.android.mss.ProgressCallback;
import com.sankuai.meituan.retrofit2.RequestBody;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

/**
 * The body of one part: the file's bytes from (partNumber - 1) * partSize, at most partSize of
 * them. While it is written, the listener hears how far into the file the upload is.
 */
public final class JarvisReporter extends RequestBody {
    private final File file;
    private final long offset;
    private final long length;
    private final String contentType;
    private final ProgressCallback listener;

    public JarvisReporter(File file, int partSize, String contentType, int partNumber, ProgressCallback listener) {
        this.file = file;
        this.offset = (long) (partNumber - 1) * partSize;
        this.length = Math.max(0, Math.min(partSize, file.length() - offset));
        this.contentType = contentType;
        this.listener = listener;
    }

    @Override
    public String contentType() {
        return contentType;
    }

    @Override
    public long contentLength() {
        return length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(offset);
            byte[] buffer = new byte[8192];
            long written = 0;
            while (written < length) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, length - written));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                written += read;
                if (listener != null) {
                    listener.onProgress(offset + written, file.length());
                }
            }
        }
    }
}
