/*
 * Fetches one page of the wallpaper list. requestWallpapers builds the query URL from the
 * configured base, and get performs a blocking GET and parses the JSON with Gson. RxJava moves
 * that work to an io thread and hands the result back to the caller's IResponse.
 */
package com.starbaba.wallpaper;

import android.net.Uri;

import com.google.gson.Gson;
import com.obraren.tool.bucket.BucketManager;
import com.obraren.tool.network.response.IResponse;
import com.starbaba.wallpaper.bean.WallPaperSourceBean;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The wallpaper server's list, under the API base URL of BucketManager's SdkConfig.
 */
public class WallpaperApi {
    public static final String PATH_WALLPAPERS = "wallpaper/list";

    /**
     * Requests off the main thread; the response arrives on the main thread. An HTTP error gives
     * its status as the failure code, any other failure "-1".
     */
    public void requestWallpapers(boolean dynamic, String categoryId, int sort, int page, int pageSize,
                                  int firstColor, int theme, IResponse<WallPaperSourceBean> response) {
        // The base is read from BucketManager on every call, so init must run first, and a new
        // init takes effect on the next request. For example, a base ending in api/ with arguments
        // (false, "7", 1, 2, 20, 0, 0) yields
        // api/wallpaper/list?dynamic=false&categoryId=7&sort=1&page=2&pageSize=20&firstColor=0&theme=0.
        String url = Uri.parse(BucketManager.getInstance().getSdkConfig().getApiBaseUrl()).buildUpon()
                .appendEncodedPath(PATH_WALLPAPERS)
                .appendQueryParameter("dynamic", String.valueOf(dynamic))
                .appendQueryParameter("categoryId", categoryId)
                .appendQueryParameter("sort", String.valueOf(sort))
                .appendQueryParameter("page", String.valueOf(page))
                .appendQueryParameter("pageSize", String.valueOf(pageSize))
                .appendQueryParameter("firstColor", String.valueOf(firstColor))
                .appendQueryParameter("theme", String.valueOf(theme))
                .build().toString();
        // A null error message reaches onFailure as the text "null". Any failure other than
        // HttpError, such as a refused connection, bad JSON or a null parse result, gets code
        // "-1".
        Observable.fromCallable(() -> get(url))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response::onSuccess, error -> response.onFailure(String.valueOf(error.getMessage()),
                        error instanceof HttpError ? ((HttpError) error).code : "-1"));
    }

    /**
     * Only status 200 counts as success. Any other status, e.g. 404, throws HttpError with code
     * "404" and the reason phrase as its message. The finally block disconnects whether parsing
     * succeeds or throws.
     */
    private static WallPaperSourceBean get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpError(connection.getResponseMessage(), String.valueOf(status));
            }
            try (Reader reader = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
                return new Gson().fromJson(reader, WallPaperSourceBean.class);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Extends IOException so get can throw it under its declared exception, and the error callback
     * can pick out the status code by type.
     */
    private static class HttpError extends IOException {
        final String code;

        HttpError(String message, String code) {
            super(message);
            this.code = code;
        }
    }
}
