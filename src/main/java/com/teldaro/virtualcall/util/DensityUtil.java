package com.teldaro.virtualcall.util;

import android.content.res.Resources;

public final class DensityUtil {
    private DensityUtil() {
    }

    /** Converts density-independent pixels to pixels of this screen, rounded. */
    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
