/*
 * Float addition done on the decimal text forms, so 0.1 + 0.2 gives 0.3 before rounding back to
 * float.
 */
package com.telromex.hsb.util;

import java.math.BigDecimal;

/**
 * 浮点数的精确运算
 */
public class FloatArith {

	public static float add(float v1, float v2) {
		return new BigDecimal(Float.toString(v1)).add(new BigDecimal(Float.toString(v2))).floatValue();
	}
}
