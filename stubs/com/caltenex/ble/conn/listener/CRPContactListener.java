// Stand-in for the CRP watch SDK: answer to a contact write.
package com.caltenex.ble.conn.listener;

public interface CRPContactListener {
    void onSavedSuccess(int id);

    void onSavedFail(int id);
}
