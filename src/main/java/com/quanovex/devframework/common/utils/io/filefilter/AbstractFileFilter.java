package com.quanovex.devframework.common.utils.io.filefilter;

/**
 * 文件过滤器基类，即 commons-io 的 AbstractFileFilter
 */
public abstract class AbstractFileFilter extends org.apache.commons.io.filefilter.AbstractFileFilter {
}
