/*
 * Downloads a URL asynchronously with one shared OkHttp client and passes the response stream to
 * SaveUtils to store. download enqueues the request, and OkHttp's callback thread either reports
 * the IOException or saves the body. Both outcomes are posted through a main-looper Handler, so
 * the Callback runs on the main thread. The singleton keeps the Context from its first getInstance
 * call and uses it for every later save.
 */
package net.cybelia.nba.live.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.cybelia.nba.live.util.SaveUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class DownloadUtils {
    private static volatile DownloadUtils mInstance;

    private Context mContext;
    private OkHttpClient mOkHttpClient;
    private Handler mDelivery;

    private DownloadUtils(Context context) {
        this.mContext = context;
        mOkHttpClient = new OkHttpClient();
        mDelivery = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked locking on the volatile field creates a single instance, and the context
     * passed on any later call is ignored.
     */
    public static DownloadUtils getInstance(Context context) {
        if (mInstance == null) {
            synchronized (DownloadUtils.class) {
                if (mInstance == null) {
                    mInstance = new DownloadUtils(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once, and the outcome arrives later on the main thread; a null callback simply
     * drops it.
     */
    public void download(String url, final File file, final boolean saveToAlbum, final Callback callback) {
        final Request request = new Request.Builder().url(url).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                sendFailureCallback(e, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // result stays false when the response, body or stream is missing, and otherwise
                // takes SaveUtils' answer.
                boolean result = false;
                if(response != null) {
                    ResponseBody body = response.body();
                    if(body != null) {
                        InputStream inputStream = body.byteStream();
                        if(inputStream != null) {
                            result = SaveUtils.saveInputStream(mContext, inputStream, file, saveToAlbum);
                        }
                    }
                }
                sendResponseCallback(result, callback);
            }
        });
    }

    private void sendFailureCallback(final IOException e, final Callback callback) {
        // Posting to the main looper moves the user callback off the OkHttp thread.
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onFailure(e);
                }
            }
        });
    }

    private void sendResponseCallback(final boolean result, final Callback callback) {
        mDelivery.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onResponse(result);
                }
            }
        });
    }

    /**
     * Takes the text after the last slash, so "a/b/c.mp4" gives "c.mp4"; a path with no slash
     * comes back whole.
     */
    public String getFileName(String path) {
        int lastIndex = path.lastIndexOf("/");
        if (lastIndex >= 0) {
            return path.substring(lastIndex + 1);
        }
        return path;
    }

    public interface Callback {
        void onFailure(IOException e);

        void onResponse(boolean result);
    }
}
