// Stand-in for the CRP watch SDK: one e-card (a titled link shown as a QR code).
package com.caltenex.ble.conn.bean;

public class CRPElectronicCardInfo {
    private final int id;
    private final String title;
    private final String url;

    public CRPElectronicCardInfo(int id, String title, String url) {
        this.id = id;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() { return "id=" + id + " title=" + title + " url=" + url; }
}
