/*
 * Generic callback handed one typed result from a device command.
 */
package sk.evdaro.carneo.Managers.Types.zaldevel;

public interface ZaldevelICommandResponse<T> {
    void onDataResponse(T data);
}
