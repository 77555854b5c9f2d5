/*
 * Small independent helpers for media handling: matching a GIF MIME type, telling remote URLs from
 * local paths by prefix, reducing a path to a lowercase image extension with ".png" as the
 * fallback, and testing whether an image is proportionally taller than the device screen.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

/**
 * Media文件操作相关Uitl类
 */
public final class MediaUtils {

    /**
     * @param mimeType "image/gif" 或 "image/GIF" 时返回 true
     */
    public static boolean isGifMimeType(String mimeType) {
        // Matching is exact, so only these two spellings count ("image/Gif" returns false), and a
        // null argument makes the string switch throw NullPointerException.
        switch (mimeType) {
            case "image/gif":
            case "image/GIF":
                return true;
            default:
                return false;
        }
    }

    /**
     * @param url 通过url判断是 远程的 还是 本地的
     */
    public static boolean isHttpUrl(String url) {
        // Any non-empty string starting with "http" passes, which already includes every "https"
        // URL.
        return !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"));
    }

    /**
     * @param path 文件路径
     * @return 小写的图片后缀, 无法识别时返回 ".png"
     */
    public static String getImageSuffix(String path) {
        try {
            // A null path throws here and is caught below, so it yields ".png" instead of
            // propagating.
            String[] str1 = path.split("/");
            String fileNameString = str1[str1.length - 1];
            int dot = fileNameString.lastIndexOf(".");
            // For "dir/Cat.JPEG", dot is 3 and the method returns ".jpeg"; for "dir/scan.tiff" the
            // extension is not listed and ".png" is returned.
            if (dot > 0) {
                String dotString = fileNameString.substring(dot, fileNameString.length());

                dotString = TextUtils.isEmpty(dotString) ? ".png" : dotString.toLowerCase();
                switch (dotString) {
                    case ".png":
                    case ".jpg":
                    case ".jpeg":
                    case ".bmp":
                    case ".gif":
                    case ".webp":
                        return dotString;
                    default:
                        return ".png";
                }
            }
            return ".png";
        } catch (Exception e) {
            e.printStackTrace();
            return ".png";
        }
    }

    /**
     * @param width  宽度
     * @param height 高度
     * @return 判断是不是长图
     */
    public static boolean exceedsScreenRatio(int width, int height, Context context) {
        // Cross-multiplying compares height/width against screen height/width without division; on
        // a 1080x1920 screen a 1000x3000 image gives 3000*1080 = 3,240,000 > 1000*1920 =
        // 1,920,000, so it counts as long.
        return height * ScreenUtils.getDisplayMetrics(context).widthPixels > width * ScreenUtils.getDisplayMetrics(context).heightPixels;
    }
}
