/*
 * Decimal multiply with rounding: mul(0.125, 10, 1) multiplies exactly to 1.25 and rounds half up
 * to 1.3.
 */
package com.android.xstore.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public final class ArithmeticUtil {
    /**
     * 乘法，结果四舍五入保留 scale 位小数
     */
    public static double mul(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2))
                .setScale(scale, RoundingMode.HALF_UP).doubleValue();
    }
}
