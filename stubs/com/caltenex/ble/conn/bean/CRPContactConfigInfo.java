// Stand-in for the CRP watch SDK: the watch's contact support (count and avatar size).
package com.caltenex.ble.conn.bean;

public class CRPContactConfigInfo {
    private final boolean supported;
    private final int count;
    private final int width;
    private final int height;

    public CRPContactConfigInfo(boolean supported, int count, int width, int height) {
        this.supported = supported;
        this.count = count;
        this.width = width;
        this.height = height;
    }

    public boolean isSupported() { return supported; }
    public int getCount() { return count; }
    public int getWidth() { return width; }
    public int getHeight() { return height; }
}
