package com.zalnerio.student.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zalnerio.student.R;
import com.zalnerio.student.network.HttpClient;
import com.zalnerio.student.util.e.CacheUtils;
import com.zalnerio.student.util.e.FileType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Image loading and the small display helpers the screens share.
 */
public class ImageLoader {

    /**
     * Images stored as OSS keys ("/avatars/x.png") are read from this public bucket, path-style.
     */
    private static final String OSS_IMAGE_HOST = "https://oss-cn-shanghai.aliyuncs.com/prd-assets";

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Loads a URL or an OSS key into the view, showing placeholderRes while loading and on error.
     */
    public static void load(Context context, String path, int placeholderRes, ImageView imageView) {
        RequestOptions options = new RequestOptions().placeholder(placeholderRes).error(placeholderRes);
        Glide.with(context).load(toUrl(path)).apply(options).into(imageView);
    }

    private static String toUrl(String path) {
        if (path == null || path.length() == 0) {
            return path;
        }
        if (!path.contains("://")) {
            path = OSS_IMAGE_HOST + (path.startsWith("/") ? "" : "/") + path;
        }
        return HttpClient.applyApiHost(path);
    }

    /**
     * "2019-03-08" becomes "03月08日"; any other text is returned unchanged.
     */
    public static String formatDate(String date) {
        try {
            return new SimpleDateFormat("MM月dd日", Locale.CHINA)
                    .format(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException | NullPointerException e) {
            return date;
        }
    }

    /**
     * Network quality as the IM service reports it: 2 is poor, 3 is bad, anything else is good.
     */
    public static int getQualityDrawable(int quality) {
        if (quality == 2) {
            return R.drawable.kpl_net_detect_poor;
        } else if (quality == 3) {
            return R.drawable.kpl_net_detect_bad;
        }
        return R.drawable.kpl_net_detect_good;
    }

    public static int getQualityText(int quality) {
        if (quality == 2) {
            return R.string.room_net_detect_poor;
        } else if (quality == 3) {
            return R.string.room_net_detect_bad;
        }
        return R.string.room_net_detect_very_good;
    }

    /**
     * The OSS object key of a stored path: the path without its leading "/".
     */
    public static String toObjectKey(String path) {
        return path != null && path.startsWith("/") ? path.substring(1) : path;
    }

    public static String getCropImagePath() {
        return CacheUtils.getPath("crop_avatar.jpg", FileType.TYPE_IMAGE);
    }

    /**
     * 1 is a boy; any other value shows the girl label.
     */
    public static int getSexText(int sex) {
        return sex == 1 ? R.string.edit_sex_boy : R.string.edit_sex_girl;
    }

    public static int getDefaultAvatarRes(int sex) {
        return sex == 1 ? R.drawable.kpl_avatar_boy : R.drawable.kpl_avatar_girl;
    }
}
