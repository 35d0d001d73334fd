package cn.rendaren.rongyun.async;

/**
 * Declares callbacks tagged by a request code: one produces a result and may throw HttpException,
 * one reports success and one reports failure with a state.
 */
public interface OnDataListener {

    Object doInBackground(int requestCode, String params) throws HttpException;

    void onSuccess(int requestCode, Object result);

    void onFailure(int requestCode, int state, Object result);
}
