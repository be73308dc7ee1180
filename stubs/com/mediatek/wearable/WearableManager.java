// Stand-in for the MediaTek wearable SDK (KCT watches): keeps the controllers that are set up.
package com.mediatek.wearable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class WearableManager {
    private static final WearableManager instance = new WearableManager();

    private final Set<Controller> controllers = new CopyOnWriteArraySet<>();

    public static WearableManager getInstance() {
        return instance;
    }

    public Set<Controller> getControllers() {
        return controllers;
    }
}
