// Stand-in for the QC watch SDK: sends commands to the watch, which keeps what is written and answers reads from it.
package com.lanriren.ble.base.communication;

import android.util.Log;

import com.lanriren.ble.base.bluetooth.BleOperateManager;
import com.lanriren.ble.base.communication.entity.BleStepDetails;
import com.lanriren.ble.base.communication.entity.BpDataEntity;
import com.lanriren.ble.base.communication.req.BaseReqCmd;
import com.lanriren.ble.base.communication.rsp.BaseRspCmd;
import com.lanriren.ble.base.communication.rsp.ReadHeartRateRsp;
import com.lanriren.ble.base.communication.rsp.SetTimeRsp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandHandle {
    // The watch's records and state; a test or run fills them, empty by default.
    /** Steps, distance and calories per quarter hour. */
    public static final List<BleStepDetails> stepDetails = new CopyOnWriteArrayList<>();
    /** Heart rates of a day, one sample per 5 minutes. */
    public static final List<ReadHeartRateRsp> heartRates = new CopyOnWriteArrayList<>();
    /** Blood pressure records, in the order the watch sends them. */
    public static final List<BpDataEntity> bloodPressures = new CopyOnWriteArrayList<>();
    /** What the watch supports, sent after a set-time command. */
    public static final SetTimeRsp features = new SetTimeRsp();
    /** Battery level in percent. */
    public static volatile int battery;

    private static final CommandHandle instance = new CommandHandle();

    private final Map<Class<?>, BaseReqCmd> written = new HashMap<>();
    private final Map<Integer, ICommandResponse<?>> callbacks = new HashMap<>();

    public static CommandHandle getInstance() {
        return instance;
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void executeReqCmd(BaseReqCmd req, ICommandResponse callback) {
        Log.d("watch", "command " + req);
        BleOperateManager manager = BleOperateManager.getInstance(null);
        if (!manager.isConnected()) return;

        BaseReqCmd state = req;
        synchronized (this) {
            if (!req.isRead()) written.put(req.getClass(), req);
            else if (written.containsKey(req.getClass())) state = written.get(req.getClass());

            int key = req.getKey();
            if (key != 0 && callback != null) callbacks.put(key, callback);
            else if (key != 0) callback = callbacks.containsKey(key) ? callbacks.get(key) : manager.getNotifySparseArray().get(key);
        }
        if (callback == null) return;

        BaseRspCmd rsp;
        try {
            rsp = (BaseRspCmd) answerType(callback.getClass()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | RuntimeException ex) {
            Log.w("watch", "no answer to " + req, ex);
            return;
        }
        rsp.read(state);
        callback.onDataResponse(rsp);
    }

    /** The answer class a callback takes, from its ICommandResponse type argument. */
    private static Class<?> answerType(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Type t : c.getGenericInterfaces()) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == ICommandResponse.class) {
                    return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
                }
            }
        }
        throw new IllegalArgumentException(type.getName());
    }
}
