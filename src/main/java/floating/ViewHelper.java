/*
 * Small view utilities: detach a view from its parent, and load a remote image into an ImageView.
 * The image is downloaded on the network executor and the bitmap is posted back to the main
 * thread. Both return quietly on missing input.
 */
package floating;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

import app.concurrent.AppExecutors;
import log.Logger;

/**
 * 视图工具
 */
public class ViewHelper {

    public static final String TAG = Logger.TAG + ".ViewHelper";

    /**
     * Takes the view off its parent, if it has one. A null view (nothing shown yet, or already
     * hidden) is left alone.
     */
    public static void removeFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        // Only a ViewGroup parent can remove children; with any other parent, or none, the view
        // stays where it is.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * 在网络线程下载图片，回到主线程设置到 view 上；地址为空或下载失败时 view 保持原图。
     */
    public static void loadImage(final ImageView view, final String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        AppExecutors.getInstance().getNetworkIO().execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    // decodeStream gives null for data it cannot decode; that case stops here
                    // without logging.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap == null) {
                        return;
                    }
                    // Views may only be touched on the main thread, so the decoded bitmap is
                    // handed over there.
                    AppExecutors.getInstance().getMainThread().execute(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    Logger.w(TAG, "load image failed " + url + " " + e);
                }
            }
        });
    }
}
