/*
 * Callbacks through which a request reports the start and each outcome of a token refresh.
 */
package calnonex.android.volleyCustomRequests;

public interface CallLoginActivity {
	public void notifyRefreshingToken();

	public void notifyRefreshingTokenSuccessful();

	public void notifyRefreshingTokenFailed();

	public void startLoginAct();

	public void notifyNoInternet();
}
