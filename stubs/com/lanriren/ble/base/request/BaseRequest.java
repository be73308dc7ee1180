// Stand-in for the QC watch SDK: a request on the Bluetooth link.
package com.lanriren.ble.base.request;

public abstract class BaseRequest {
}
