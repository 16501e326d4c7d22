/*
 * Callback contract through which a fetcher hands loaded JSON data to a view.
 */
package calnonex.cardcalendar.day.loading_interface;

import org.json.JSONObject;

public interface LoadingHandler {
    public void loaded(JSONObject data);
}
