// Stand-in for the QC watch SDK: watch face transfers; the watch keeps the faces it gets.
package com.lanriren.ble.base.communication.file;

import android.graphics.Bitmap;
import android.util.Log;

import com.lanriren.ble.base.bluetooth.BleOperateManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FileHandle {
    /** Error code of a face that is missing, not deletable, or not prepared. */
    private static final int ERROR = -1;

    /** The faces on the watch; a test or run fills it, empty by default. */
    public static final List<PlateEntity> plates = new CopyOnWriteArrayList<>();

    private static final FileHandle instance = new FileHandle();

    private volatile SimpleCallback callback;
    private volatile File prepared;

    public static FileHandle getInstance() {
        return instance;
    }

    public void registerCallback(SimpleCallback callback) {
        this.callback = callback;
    }

    public void initRegister() {
        Log.d("watch", "face register");
    }

    public void setCurrFileType(int type) {
        Log.d("watch", "face file type " + type);
    }

    public boolean executeFilePrepare(String path) {
        File file = new File(path);
        prepared = file.isFile() ? file : null;
        Log.d("watch", "face prepare " + path + " " + file.length() + " bytes");
        return prepared != null;
    }

    public void startObtainPlate() {
        Log.d("watch", "face list");
        SimpleCallback cb = callback;
        if (connected() && cb != null) cb.onUpdatePlate(new ArrayList<>(plates));
    }

    public void executeFileDelete(String name) {
        Log.d("watch", "face delete " + name);
        SimpleCallback cb = callback;
        if (!connected() || cb == null) return;
        for (PlateEntity plate : plates) {
            if (plate.mPlateName.equals(name) && plate.mDelete) {
                plates.remove(plate);
                cb.onDeletePlate();
                return;
            }
        }
        cb.onDeletePlateError(ERROR);
    }

    public void executeFileInit(String name, int type) {
        File file = prepared;
        Log.d("watch", "face send " + name + " type " + type + " from " + file);
        SimpleCallback cb = callback;
        if (!connected() || cb == null) return;
        if (file == null) {
            cb.onUpdatePlateError(ERROR);
            return;
        }
        prepared = null;
        for (PlateEntity plate : plates) {
            if (plate.mPlateName.equals(name)) plates.remove(plate);
        }
        plates.add(new PlateEntity(name, true));
        cb.onProgress(100);
        cb.onComplete();
    }

    public void customizeWatchFace(Bitmap background, int width, int height, SimpleCallback callback) {
        Log.d("watch", "custom face background " + width + "x" + height);
        if (!connected()) return;
        callback.onProgress(100);
        callback.onComplete();
    }

    private static boolean connected() {
        return BleOperateManager.getInstance(null).isConnected();
    }
}
