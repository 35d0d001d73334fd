/*
 * Checked exception for network failures, with constructors taking no detail, a message, or a
 * message and a cause.
 */
package cn.rendaren.rongyun.async;

/*
 * HttpException  异步请求doInBackground里抛出的网络异常
 */

public class HttpException extends Exception {

    public HttpException() {
        super();
    }

    public HttpException(String message) {
        super(message);
    }

    public HttpException(String message, Throwable cause) {
        super(message, cause);
    }
}
