/*
 * Implements MethodChannel.Result by storing whichever callback arrives in public fields instead
 * of replying over a channel, so the holder can read the outcome after the call.
 */
package sk.evdaro.carneo.Managers;

import io.flutter.plugin.common.MethodChannel;

public class CustomResult implements MethodChannel.Result {
    public Object result;
    /**
     * Tells success(null) apart from no call, since result is null in both; no flag is ever
     * cleared.
     */
    public boolean hasResult = false;
    public String errorCode;
    public String errorMessage;
    public Object errorDetails;
    public boolean hasError = false;
    public boolean isNotImplemented = false;


    @Override
    public void success(Object result) {
        this.result = result;
        this.hasResult = true;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetails = errorDetails;
        this.hasError = true;
    }

    @Override
    public void notImplemented() {
        this.isNotImplemented = true;
    }
}
