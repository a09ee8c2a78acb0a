// Stand-in for afinal's AjaxCallBack (net.tsz.afinal.http): the result of a FinalHttp.post, delivered on the
// main thread. Both callbacks are concrete and do nothing, so callers may call super.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	/** The response body of an HTTP 2xx answer (a String). */
	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status, or 0 for an I/O error; strMsg says what went wrong. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
