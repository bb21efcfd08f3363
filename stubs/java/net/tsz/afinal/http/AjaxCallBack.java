// Stand-in for the afinal HTTP client's callback: FinalHttp calls these on the main looper.
package net.tsz.afinal.http;

/**
 * Only onSuccess and onFailure exist; afinal also calls onStart and onLoading.
 */
public abstract class AjaxCallBack<T> {

    public void onSuccess(T t) {
    }

    public void onFailure(Throwable t, int errorNo, String strMsg) {
    }
}
