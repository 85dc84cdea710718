/*
 * Immutable outcome of an attachment download. It can only be made through Builder.build, because
 * the constructor is private. The view receives it in fileEndDownload or fileDownloadCancelled.
 */
package com.alrovio.ykr.firecontrol.pojo;

import java.io.File;

/**
 * 附件下载的结果
 */
public class DownLoadResult {
    private final boolean success;
    private final String error;
    private final File file;

    /**
     * Values are copied out of the builder, so changing the builder later does not alter a built
     * result.
     */
    private DownLoadResult(Builder builder) {
        success = builder.success;
        error = builder.error;
        file = builder.file;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getError() {
        return error;
    }

    /**
     * 下载成功时保存的文件
     */
    public File getFile() {
        return file;
    }

    public static class Builder {
        private Attachment attachment;
        private boolean success;
        private String error;
        private File file;

        public Builder setAttachment(Attachment attachment) {
            this.attachment = attachment;
            return this;
        }

        /**
         * An unset flag stays false, so a result counts as a failure unless setSuccess(true) is
         * called.
         */
        public Builder setSuccess(boolean success) {
            this.success = success;
            return this;
        }

        public Builder setError(String error) {
            this.error = error;
            return this;
        }

        public Builder setFile(File file) {
            this.file = file;
            return this;
        }

        public DownLoadResult build() {
            return new DownLoadResult(this);
        }
    }
}
