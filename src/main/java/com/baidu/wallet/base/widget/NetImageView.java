/*
 * Loads a remote image into an ImageView. Each setImageUrl starts its own background thread that
 * downloads and decodes the image, then posts the bitmap back to the view. The bitmap is shown
 * only if the url is still the current one, so a later call or releaseRemoteDrawable discards any
 * load already under way.
 */
package com.baidu.wallet.base.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 显示网络图片：setImageUrl 在后台下载并解码，成功后显示；失败时保留原图。
 */
public class NetImageView extends ImageView {

    /**
     * The url last asked for, written on one thread and read by posted runnables; only its image
     * is ever shown.
     */
    private volatile String imageUrl;

    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageUrl(final String url) {
        imageUrl = url;
        // An empty url starts nothing, but it still makes any earlier load get discarded, and the
        // current image stays.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Thread loader = new Thread("image-" + url) {
            @Override
            public void run() {
                final Bitmap bitmap = download(url);
                if (bitmap != null) {
                    // View.post runs on the UI thread, where setImageBitmap must be called.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            // A later url replaces an earlier one that loads late.
                            if (url.equals(imageUrl)) {
                                setImageBitmap(bitmap);
                            }
                        }
                    });
                }
            }
        };
        // Daemon threads, so pending downloads do not keep the process alive.
        loader.setDaemon(true);
        loader.start();
    }

    /**
     * Drops the image still loading, so it does not land on a reused view.
     */
    public void releaseRemoteDrawable() {
        imageUrl = null;
    }

    private static Bitmap download(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            // Each of connecting and reading may take up to 10 seconds.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            try {
                InputStream in = conn.getInputStream();
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                in.close();
                return bitmap;
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            return null;
        }
    }
}
