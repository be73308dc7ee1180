// Stand-in for the CRP watch SDK: layout of the custom watch face.
package com.caltenex.ble.conn.bean;

public class CRPWatchFaceLayoutInfo {
    private int textColor;
    private int timePosition;
    private int timeTopContent;
    private int timeBottomContent;
    private String backgroundPictureMd5;

    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setTimePosition(int timePosition) { this.timePosition = timePosition; }
    public void setTimeTopContent(int timeTopContent) { this.timeTopContent = timeTopContent; }
    public void setTimeBottomContent(int timeBottomContent) { this.timeBottomContent = timeBottomContent; }
    public void setBackgroundPictureMd5(String backgroundPictureMd5) { this.backgroundPictureMd5 = backgroundPictureMd5; }

    @Override
    public String toString() {
        return "color=" + textColor + " position=" + timePosition + " top=" + timeTopContent
                + " bottom=" + timeBottomContent + " md5=" + backgroundPictureMd5;
    }

    public enum CompressionType {
        LZO,
        SIFLI,
        ORIGINAL
    }
}
