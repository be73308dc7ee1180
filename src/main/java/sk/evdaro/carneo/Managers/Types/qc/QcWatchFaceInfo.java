/*
 * Holds one watch face's filename and deletable flag, built from a PlateEntity and rendered as
 * JSON or text.
 */
package sk.evdaro.carneo.Managers.Types.qc;

import com.lanriren.ble.base.communication.file.PlateEntity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 表盘信息实体
 */
public class QcWatchFaceInfo {
    public String filename;
    public boolean canDelete;
    public QcWatchFaceInfo(String filename, boolean canDelete) {
        this.filename = filename;
        this.canDelete = canDelete;
    }

    /**
     * Copies mPlateName and mDelete from the entity; a null entity throws NullPointerException.
     */
    public static QcWatchFaceInfo of (PlateEntity entity) {
        return new QcWatchFaceInfo(entity.mPlateName, entity.mDelete);
    }

    public JSONObject toJson() {
        Map<String, String> map = new HashMap<>();
        map.put("filename", filename);
        // Every JSON value here is a string, so canDelete becomes "1" or "0" rather than a
        // boolean.
        map.put("canDelete", canDelete ? "1" : "0");
        return new JSONObject(map);
    }

    @Override
    public String toString() {
        return "filename = \"" + filename + "\", canDelete = " + canDelete;
    }
}
