// Stand-in for the HtSmart watch SDK: builds a dial file from a template; the stand-in keeps the template as it is.
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;

import java.io.File;

public class DialWriter {

    private final File file;

    public DialWriter(File file, Bitmap background, Bitmap preview, DialDrawer.Position position, boolean newGui) {
        this.file = file;
    }

    public void setAutoScalePreview(boolean autoScale) {
    }

    public File execute() throws WriterException {
        if (!file.isFile())
            throw new WriterException(1);
        return file;
    }

    public static class WriterException extends Exception {

        private final int errorCode;

        public WriterException(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
