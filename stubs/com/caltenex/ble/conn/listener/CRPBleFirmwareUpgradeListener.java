// Stand-in for the CRP watch SDK: firmware upgrade listener.
package com.caltenex.ble.conn.listener;

public interface CRPBleFirmwareUpgradeListener {
}
