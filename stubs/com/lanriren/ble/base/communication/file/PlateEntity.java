// Stand-in for the QC watch SDK: a watch face on the watch.
package com.lanriren.ble.base.communication.file;

public class PlateEntity {
    public String mPlateName;
    public boolean mDelete;

    public PlateEntity(String name, boolean canDelete) {
        mPlateName = name;
        mDelete = canDelete;
    }
}
