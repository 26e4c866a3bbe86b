/*
 * Downloads a URL synchronously with HttpURLConnection into a file or into a caller's
 * OutputStream, and reports success as a boolean instead of throwing. The file overloads prepare
 * the target by creating missing parent directories and replacing any existing file, then delegate
 * to the stream overload. That overload copies the response byte by byte through 8 KB buffers.
 * Overloads without request properties pass null, so no extra headers are set. Each call blocks
 * the calling thread until the transfer ends or fails.
 */
package net.cybelia.nba.live.download;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class DownloadUtils2 {
    private static final int DEFAULT_BUFFER_SIZE = 8 * 1024;

    public static boolean download(String uri, File file) {
        return download(uri, null, file);
    }

    /**
     * The old file is deleted and recreated empty before the transfer, so after a failure the file
     * holds whatever bytes arrived, possibly none.
     */
    public static boolean download(String uri, Map<String, String> requestProperties, File file) {
        boolean result = false;
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(file);
            OutputStream outputStream = new BufferedOutputStream(fileOutputStream);
            result = download(uri, requestProperties, outputStream);
            // Closed here too, as the call above leaves it open when it fails before wrapping it.
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static boolean download(String uri, OutputStream outputStream) {
        return download(uri, null, outputStream);
    }

    /**
     * The caller's stream is wrapped and then closed in finally, so it cannot be written to after
     * this returns; null map entries are skipped.
     */
    public static boolean download(String uri, Map<String, String> requestProperties, OutputStream outputStream) {
        boolean result = false;
        HttpURLConnection httpURLConnection = null;
        BufferedInputStream bufferedInputStream = null;
        BufferedOutputStream bufferedOutputStream = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(uri).openConnection();
            if (requestProperties != null) {
                Set<Entry<String, String>> set = requestProperties.entrySet();
                for (Entry<String, String> entry : set) {
                    if (entry != null) {
                        httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
                    }
                }
            }
            bufferedInputStream = new BufferedInputStream(httpURLConnection.getInputStream(), DEFAULT_BUFFER_SIZE);
            bufferedOutputStream = new BufferedOutputStream(outputStream, DEFAULT_BUFFER_SIZE);
            int tmp = -1;
            // Each read returns one byte from the buffer, and -1 marks the end of the stream.
            while ((tmp = bufferedInputStream.read()) != -1) {
                bufferedOutputStream.write(tmp);
            }
            // A failed flush throws here, so a file left short is not reported as a success.
            bufferedOutputStream.flush();
            // Set only after the input reached end of stream and the output was flushed.
            result = true;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
            // A close failure is only printed, so result keeps the value the copy left it with.
            try {
                if (bufferedOutputStream != null) {
                    bufferedOutputStream.close();
                }
                if (bufferedInputStream != null) {
                    bufferedInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Keeps the part after the last slash, so "x/y.apk" gives "y.apk"; a path with no slash is
     * returned unchanged.
     */
    public static String getFileName(String path) {
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex >= 0) {
            return path.substring(lastIndex + 1);
        }
        return path;
    }
}
