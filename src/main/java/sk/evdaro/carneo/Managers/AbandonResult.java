/*
 * Implements MethodChannel.Result with success, error and notImplemented all ignoring their
 * arguments, so any reply sent to it is dropped.
 */
package sk.evdaro.carneo.Managers;

import io.flutter.plugin.common.MethodChannel;

public class AbandonResult implements MethodChannel.Result {
    @Override
    public void success(Object result) {
        // do nothing
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        // do nothing
    }

    @Override
    public void notImplemented() {
        // do nothing
    }
}
