// Stand-in for the Zaldevel watch SDK: music control from the watch.
package com.zaldevel.ble.callback;

public interface MusicCallBack {
    void onRequestMusic();

    void onSendMusicCmd(int command);

    void onQuitMusic();

    void onSyncMusic(int result);
}
