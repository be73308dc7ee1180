// Stand-in for the Zaldevel watch SDK: the music state sent to the watch.
package com.zaldevel.ble.bean;

public class MusicInfoBean {
    public int state;
    public String title;
    public int currentVolume;
    public int maxVolume;
    public boolean enabled;

    public MusicInfoBean(int state, String title, int currentVolume, int maxVolume, boolean enabled) {
        this.state = state;
        this.title = title;
        this.currentVolume = currentVolume;
        this.maxVolume = maxVolume;
        this.enabled = enabled;
    }
}
