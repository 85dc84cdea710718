package com.quanovex.devframework.common.utils.io.filefilter;

import java.io.File;
import java.io.Serializable;

/**
 * 指定文件范围过滤器
 */
public class SizeFileFilter extends AbstractFileFilter implements Serializable {
    /**
     * 指定文件的字节大小
     */
    private final long size;
    /**
     * 如果为<code>false</code>，则接受小于指定大小的文件<br/>
     * 如果为<code>true</code>，则接受不小于指定大小的文件
     */
    private final boolean acceptLarger;

    /**
     * Constructs a new file filter for files equal to or larger than a certain size.
     *
     * @param size above which files are accepted, in bytes
     */
    public SizeFileFilter(long size){
        this(size, true);
    }

    /**
     * Constructs a new file filter for files based on a certain size,
     * specifying whether the filter should accept files equal to and
     * larger than the given size, or smaller files.
     *
     * @param size       threshold in bytes, must be non-negative
     * @param acceptLarger if <code>true</code>, files equal to and larger are
     *                   accepted (large files); if <code>false</code>, files
     *                   smaller are accepted (small files).
     * @throws IllegalArgumentException if the size is negative
     */
    public SizeFileFilter(long size, boolean acceptLarger){
        // Zero is allowed: with acceptLarger true every file passes, with false none does.
        if (size < 0) {
            throw new IllegalArgumentException("The size must be non-negative");

        }

        this.size = size;

        this.acceptLarger = acceptLarger;

    }

    /**
     * Checks if the file size meets the filter criteria.
     *
     * @param file the File to check
     * @return true if the file size matches the configured filter size
     */
    @Override

    public boolean accept(File file){

        // File.length() is 0 for a missing file, so such a file counts as smaller unless size is
        // 0.
        boolean smaller = file.length() < size;

        // With size 1024, a 1024-byte file passes only when acceptLarger is true, a 1023-byte file
        // only when it is false.
        return acceptLarger ? !smaller : smaller;

    }

    /**
     * Provide a String representation of this file filter.
     *
     * @return a String representation
     */
    @Override

    public String toString(){

        // Appends e.g. (>=1024) or (<1024) to the parent's text.
        String condition = acceptLarger ? ">=" : "<";

        return super.toString() + "(" + condition + size + ")";

    }


}
