package com.calnonex.lib.util;

/**
 * The material "fast out, slow in" easing curve, as androidx.interpolator draws it.
 */
public class FastOutSlowInInterpolator extends androidx.interpolator.view.animation.FastOutSlowInInterpolator {
}
