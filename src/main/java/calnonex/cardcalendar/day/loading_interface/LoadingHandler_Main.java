/*
 * Callback that receives loaded JSON data and can be told to clear it.
 */
package calnonex.cardcalendar.day.loading_interface;

import org.json.JSONObject;

public interface LoadingHandler_Main {
    public void loaded(JSONObject data);
    public void reset_data();
}
