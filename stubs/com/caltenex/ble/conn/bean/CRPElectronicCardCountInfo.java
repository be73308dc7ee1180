// Stand-in for the CRP watch SDK: how many e-cards the watch holds.
package com.caltenex.ble.conn.bean;

public class CRPElectronicCardCountInfo {
    private final int count;

    public CRPElectronicCardCountInfo(int count) {
        this.count = count;
    }

    public int getCount() { return count; }

    @Override
    public String toString() { return "count=" + count; }
}
