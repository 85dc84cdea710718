package com.quanovex.devframework.common.utils.io;

/**
 * 文件工具类，即 commons-io 的 FileUtils
 */
public class FileUtils extends org.apache.commons.io.FileUtils {
}
