/*
 * Loads images into ImageViews with Glide, always through the application context from
 * AppApplication. Strings and null first pass through getImageUrl, which turns relative paths into
 * full server URLs; other sources, such as resource ids, go to Glide unchanged. The variants
 * differ only in their RequestOptions: placeholder and error images, circle crop, rounded corners
 * or a fixed size. Every variant caches all image versions on disk.
 */
package com.brataren.huanbaoyun.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.brataren.huanbaoyun.AppApplication;
import com.brataren.huanbaoyun.R;

public class GlideHelp {


    public static void load(Object url, ImageView imageView) {
        // The null check lets a null url reach getImageUrl, which turns it into an empty string.
        if (url instanceof String || url == null) {
            url = getImageUrl((String) url);
        }
        Glide.with(getContext())
                .load(url)
                .apply(getRequestOptions())
                .into(imageView);

    }

    /**
     * Paths skip getImageUrl, so a local path is never prefixed with the server root.
     */
    public static void loadSd(String path, ImageView imageView) {
        Glide.with(getContext())
                .load(path)
                .apply(getRequestOptions())
                .into(imageView);

    }

    /**
     * Builds a new RequestOptions on each call, with the launcher icon used for both loading and
     * errors.
     */
    public static RequestOptions getRequestOptions() {
        return new RequestOptions()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    /**
     * 图片加载
     */
    public static void loadRotundity(Object url, ImageView imageView) {
        if (url instanceof String || url == null) {
            url = getImageUrl((String) url);
        }

        // Same circle crop as loadRotundityHead, but with ic_head_f as the placeholder and error
        // image.
        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.ic_head_f)
                .error(R.drawable.ic_head_f)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 图片加载
     */
    public static void loadRotundityHead(Object url, ImageView imageView) {
        if (url instanceof String || url == null) {
            url = getImageUrl((String) url);
        }

        RequestOptions options = RequestOptions.bitmapTransform(new CircleCrop())
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * 图片加载
     */
    public static void loadHR(Object url, ImageView imageView, int width, int height, int roundingRadius) {
        if (url instanceof String || url == null) {
            url = getImageUrl((String) url);
        }

        // override sets the decoded size in pixels, and the radius is passed to
        // GlideRoundTransform as given.
        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .override(width, height).
                        transform(new GlideRoundTransform(getContext(), roundingRadius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * Takes width, height and radius in dp and converts each to pixels before calling loadHR.
     */
    public static void loadHRPx(Object url, ImageView imageView, int width, int height, int roundingRadius) {
        width = DensityUtils.dip2px(width);
        height = DensityUtils.dip2px(height);
        roundingRadius = DensityUtils.dip2px(roundingRadius);
        loadHR(url, imageView, width, height, roundingRadius);
    }

    /**
     * 图片加载
     */
    public static void loadCircular(Object url, ImageView imageView, int roundingRadius) {
        if (url instanceof String || url == null) {
            url = getImageUrl((String) url);
        }

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.ic_launcher)
                .error(R.drawable.ic_launcher)
                .transform(new GlideRoundTransform(getContext(), roundingRadius))
                .diskCacheStrategy(DiskCacheStrategy.ALL);

        Glide.with(getContext()).load(url).apply(options).into(imageView);
    }

    /**
     * Only the radius is converted from dp; the image keeps its own size.
     */
    public static void loadCircularPx(Object url, ImageView imageView, int roundingRadius) {

        roundingRadius = DensityUtils.dip2px(roundingRadius);
        loadCircular(url, imageView, roundingRadius);
    }


    /**
     * The application context ties requests to the application's lifecycle rather than to a single
     * screen.
     */
    public static Context getContext() {
        return AppApplication.getInstance();
    }

    /**
     * 补全图片路径
     */
    public static String getImageUrl(String url) {
        // Strings of four characters or fewer count as no image and become empty.
        if (url == null || url.length() <= 4) {
            url = "";
        } else {
            // Anything not starting with http is joined to the server root by HttpUtil.getHttp;
            // for example, "upload/a.png" becomes the root followed by "upload/a.png".
            if (!url.startsWith("http")) {
                url = HttpUtil.getInstance().getHttp(url);
            }
        }

        return url;
    }
}
