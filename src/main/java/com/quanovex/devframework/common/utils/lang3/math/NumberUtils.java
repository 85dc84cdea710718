package com.quanovex.devframework.common.utils.lang3.math;

/**
 * 数字工具类，即 commons-lang3 的 NumberUtils
 */
public class NumberUtils extends org.apache.commons.lang3.math.NumberUtils {
}
