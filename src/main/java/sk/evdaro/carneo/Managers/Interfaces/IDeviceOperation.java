package sk.evdaro.carneo.Managers.Interfaces;

/**
 * Operation that is executed on device.
 */
public abstract class IDeviceOperation {
    /**
     * Called when operation was executed successfully.
     */
    public abstract void onSuccess(final int operationType, Object... params);

    /**
     * Called when an error occurred during operation execution.
     */
    public abstract void onError(final int errorCode);

    /**
     * Returns identification of operation type.
     *
     * @return A numeric identification of operation.
     */
    public int getOperationId() {
        // Operations that don't override this report 0.
        return 0;
    }

    /**
     * Returns identification of remove operation type.
     *
     * @return Identification of remove operation.
     */
    public int getRemoveOperationStatus() {
        // Every operation reports the same remove status, 6, unless a subclass overrides this.
        return IDeviceOperation.STATUS_REMOVE_OPERATION;
    };

    /**
     * Status identifying a remove operation.
     */
    private static final int STATUS_REMOVE_OPERATION = 6;
}
