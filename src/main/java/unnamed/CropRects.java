/*
 * Computes a crop rectangle anchored at the top-left corner. Its width comes from the screen and
 * its height from the image's height-to-width ratio, and it is tagged with a CropRatio code.
 * computeCropRect sorts the ratio into six ranges and gives very tall and very wide images fixed
 * heights. computeHalfWidthCropRect does the same at half the screen width with three ranges.
 * computeSixteenNineRect gives a full-width 16:9 box, and each method returns the code and RectF
 * together in a CropResult.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.util.DisplayMetrics;

/**
 * 图特效 - 裁剪
 *
 */
public final class CropRects {

    /**
     * Integer codes written to CropResult.ratio to report which range branch produced the
     * rectangle.
     */
    public static final class CropRatio {
        public static final int SQUARE = 1;
        public static final int TALL = 2;
        public static final int RATIO_4_3 = 3;
        public static final int RATIO_3_4 = 4;
        public static final int RATIO_16_9 = 5;
        public static final int RATIO_9_16 = 6;

        private static final int[] ALL = {
                SQUARE, TALL, RATIO_4_3, RATIO_3_4, RATIO_16_9, RATIO_9_16
        };
    }

    /**
     * rect is in pixels, with left and top set to 0 by every method.
     */
    public static final class CropResult {
        public int ratio;
        public RectF rect;
    }

    public static CropResult computeCropRect(Context context,
                                             int srcWidth, int srcHeight) {
        // Non-positive sizes are replaced by 1x1, which gives ratio 1 and therefore a
        // width-by-width SQUARE result instead of a division by zero.
        if (srcWidth <= 0 || srcHeight <= 0) {
            srcWidth = 1;
            srcHeight = 1;
        }
        final DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        int width = dm.widthPixels;

        CropResult result = new CropResult();
        RectF rect = new RectF();
        // The leading 1.0f forces float division; for example, a 1080x1920 source gives 1920/1080
        // ≈ 1.78, which takes the TALL branch.
        float ratio = 1.0f * srcHeight / srcWidth * 1.0f;
        if (ratio > 1.5f) {
            // 超过比例的，以宽度为准进行裁剪
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            // Tall images are capped at four-thirds of the screen width; with a 1080 px screen and
            // a 1000x2000 source, bottom = 1080 × 4/3 = 1440.
            rect.bottom = rect.right * 4f / 3f;
            result.ratio = CropRatio.TALL;
        } else if (ratio > 1.0f && ratio <= 1.5f) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = rect.right * ratio;
            result.ratio = CropRatio.RATIO_4_3;
        } else if (ratio == 1.0f) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = width;
            result.ratio = CropRatio.SQUARE;
        } else if (ratio >= 0.75f && ratio < 1.0f) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = rect.right * 1.0f * ratio;
            result.ratio = CropRatio.RATIO_3_4;
        } else if (ratio >= (9f / 16f) && ratio < 0.75f) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            // With a 1080 px screen and a 3000x2000 source, the ratio is 0.667 and bottom = 1080 ×
            // 0.667 = 720.
            rect.bottom = rect.right * ratio;
            result.ratio = CropRatio.RATIO_16_9;
        } else if (ratio < (9f / 16f)) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = rect.right * 9f / 16f;
            result.ratio = CropRatio.RATIO_9_16;
        }
        result.rect = rect;
        return result;
    }

    /**
     * Crop rect at half the screen width; null for non-positive sizes.
     */
    public static CropResult computeHalfWidthCropRect(Context context,
                                                      int srcWidth, int srcHeight) {
        // Unlike computeCropRect, which substitutes 1x1, this returns null, so callers must check
        // the result.
        if (srcWidth <= 0 || srcHeight <= 0) {
            return null;
        }
        final DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        // Integer division drops the remainder, so a 1081 px screen gives a 540 px wide rect.
        int width = dm.widthPixels / 2;

        CropResult result = new CropResult();
        RectF rect = new RectF();
        float ratio = 1.0f * srcHeight / srcWidth * 1.0f;
        if (ratio > 2.2222223f) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            // Tall sources are capped; with width 540 and a 1000x3000 source (ratio 3), bottom =
            // 540 × 2.2222223 = 1200.
            rect.bottom = rect.right * 2.2222223f;
            result.ratio = CropRatio.TALL;
        } else if (ratio > (2.0f / 3.0f)) {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            rect.bottom = rect.right * ratio;
            result.ratio = CropRatio.SQUARE;
        } else {
            rect.left = 0;
            rect.top = 0;
            rect.right = width;
            // Wide sources are given a fixed height of two-thirds of the width, for example 360
            // for width 540.
            rect.bottom = rect.right * (2.0f / 3.0f);

            result.ratio = CropRatio.RATIO_3_4;
        }
        result.rect = rect;
        return result;
    }

    /**
     * Ignores any source size and gives the same full-width box that computeCropRect returns for
     * very wide images; a 1080 px screen gives bottom 607.5.
     */
    public static CropResult computeSixteenNineRect(Context context) {
        final DisplayMetrics dm = ScreenUtils.getDisplayMetrics(context);
        int width = dm.widthPixels;

        CropResult result = new CropResult();
        RectF rect = new RectF();

        rect.left = 0;
        rect.top = 0;
        rect.right = width;
        rect.bottom = rect.right * 9f / 16f;
        result.ratio = CropRatio.RATIO_9_16;
        result.rect = rect;
        return result;
    }
}
