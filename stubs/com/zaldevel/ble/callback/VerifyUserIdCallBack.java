// Stand-in for the Zaldevel watch SDK: user id check (0 = this user).
package com.zaldevel.ble.callback;

public interface VerifyUserIdCallBack {
    void onVerifyState(int state);
}
