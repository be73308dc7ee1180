// Stand-in for the Veepoo watch SDK: buttons on the watch that control the phone.
package com.veepoo.protocol.listener.data;

public interface IDeviceControlPhoneModelState {
    void inPttModel();

    void outPttModel();

    void sos();

    void cliencePhone();

    void rejectPhone();

    void previousMusic();

    void nextMusic();

    void knocknotify(int type);

    void pauseAndPlayMusic();
}
