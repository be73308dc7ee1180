/*
 * Registers one shared controller for command type 9 with the wearable framework and passes
 * received payloads on to an Android Handler. A payload goes to the handler as a message with what
 * set to 1 unless another type-9 controller lists its receiver tag. getInstance must run before a
 * payload arrives, since onReceive posts to the handler that getInstance stores.
 */
package com.valbelia.bluetooth;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.mediatek.wearable.Controller;
import com.mediatek.wearable.WearableManager;

import java.util.HashSet;
import java.util.Set;

public class ExcdController extends Controller {
    private static final String NAME = "EXCDController";
    private static final String LOG_TAG = "[" + NAME + "]";

    private static ExcdController sInstance;
    /**
     * Replaced on every getInstance call, so messages go to the handler passed most recently.
     */
    private static Handler sHandler;

    private ExcdController() {
        // The 9 is the command type that onReceive compares against.
        super(NAME, 9);
    }

    public static ExcdController getInstance(Handler handler) {
        sHandler = handler;
        if (sInstance != null) {
            return sInstance;
        }

        sInstance = new ExcdController();
        return sInstance;
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void tearDown() {
        super.tearDown();
    }

    @Override
    public void onConnectionStateChange(int stateConnected) {
        super.onConnectionStateChange(stateConnected);
    }

    @Override
    public void send(String srctagtype, byte[] msg, boolean encrypt, boolean acknowledged, int length) {
        try {
            super.send(srctagtype,msg, encrypt, acknowledged, length);
        }catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    @Override
    public void onReceive(byte[] msg) {
        super.onReceive(msg);
        // The payload is read as space-separated text, with the second token as the receiver tag.
        // A payload without a space has no receiver tag.
        String command = new String(msg);
        String[] cmds = command.split(" ");
        Set<Controller> controllers = WearableManager.getInstance().getControllers();
        // Leave commands whose tag another controller of this command type receives
        for (Controller controller : controllers) {
            // The loop also visits this controller if it is registered, so its own receiver tags
            // can stop delivery.
            if (controller.getCmdType() == 9) {
                HashSet<String> receivers = controller.getReceiverTags();
                // For example, "SET alarm 7" splits into three tokens; if any matching
                // controller's tags contain "alarm", nothing is forwarded.
                if (cmds.length > 1 && receivers != null && receivers.size() > 0 && receivers.contains(cmds[1]))
                    return;
            }
        }
        Log.v(NAME, "command = " + command);
        Message message = Message.obtain();
        // The handler gets the raw bytes, not the decoded string.
        message.obj = msg;
        message.what = 1;
        sHandler.sendMessage(message);
    }
}
