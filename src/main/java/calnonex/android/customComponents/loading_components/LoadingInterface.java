/*
 * Groups the status values and the two callbacks shared by the loading handlers. Views receive
 * status reports for each load id, and RetryLoadData is told which id to load next.
 */
package calnonex.android.customComponents.loading_components;

import com.android.QandleVolley.error.VolleyError;

public class LoadingInterface {
    public enum STATUS {
        LOADING,
        SUCCESS,
        RETRY
    }

    public interface LoadingViewSetStatus {

        void setStatus(STATUS status, String message);

        void setStatus(STATUS status, String message, int id);

        void setStatus(STATUS status, String message,VolleyError volleyError);

        void setStatus(STATUS status, String message,VolleyError volleyError, int id);


        void setStatus(STATUS status, String message,int[] id);
    }

    public interface RetryLoadData {
        void retryLoadData(LoadingViewSetStatus loadingViewSetStatus, int id);
    }


}
