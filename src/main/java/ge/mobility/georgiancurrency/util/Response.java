package ge.mobility.georgiancurrency.util;

/**
 * An answer of the rates API: its data, with the error code and message that came with it.
 */
public class Response<T> {
    private T data;
    private int errorCode;
    private String message;

    public Response(T data, int errorCode, String message) {
        this.data = data;
        this.errorCode = errorCode;
        this.message = message;
    }

    public T getData() {
        return data;
    }
}
