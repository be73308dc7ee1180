// Stand-in for the HtSmart watch SDK: builds a dial file from a template by appending the background's and the preview's pixels, the text position and the GUI flag to it.
package com.htsmart.wristband2.dial;

import android.graphics.Bitmap;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DialWriter {

    private final File file;
    private final Bitmap background;
    private final Bitmap preview;
    private final DialDrawer.Position position;
    private final boolean newGui;

    public DialWriter(File file, Bitmap background, Bitmap preview, DialDrawer.Position position, boolean newGui) {
        this.file = file;
        this.background = background;
        this.preview = preview;
        this.position = position;
        this.newGui = newGui;
    }

    /**
     * Ignored in this stub, so no scaling is done.
     */
    public void setAutoScalePreview(boolean autoScale) {
    }

    public File execute() throws WriterException {
        if (!file.isFile())
            throw new WriterException(1);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file, true))) {
            for (Bitmap bitmap : new Bitmap[]{background, preview}) {
                int width = bitmap.getWidth(), height = bitmap.getHeight();
                int[] pixels = new int[width * height];
                bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                out.writeShort(width);
                out.writeShort(height);
                for (int pixel : pixels)
                    out.writeInt(pixel);
            }
            out.writeByte(position == null ? -1 : position.ordinal());
            out.writeBoolean(newGui);
        } catch (IOException e) {
            throw new WriterException(2);
        }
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
