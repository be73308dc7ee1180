/*
 * Message posted on the event bus: an int code plus optional data, which stays null when the
 * one-argument constructor is used.
 */
package unnamed;

public class Result<T> {

    private int code;//消息类型
    private T data;//消息携带对象

    public Result(int code) {
        this.code = code;
    }

    public Result(int code, T data) {
        this.code = code;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

}
