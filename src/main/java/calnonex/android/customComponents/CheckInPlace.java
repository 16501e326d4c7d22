/*
 * Serializable record of a place with coordinates, a title and an address. toJSON writes all four
 * under the keys address, lat, lng and title.
 */
package calnonex.android.customComponents;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckInPlace implements Serializable{

    public double lat, lng;
    public String title, address;

    public CheckInPlace(double lat, double lng, String title, String address) {
        this.lat = lat;
        this.lng = lng;
        this.title = title;
        this.address = address;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public String getAddress() {
        return address;
    }

    public String getTitle() {
        return title;
    }




    /**
     * On Android's JSONObject, putting a null title or address removes that key. Putting a NaN or
     * infinite lat or lng throws JSONException.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("address", address);
        jsonObject.put("lat", lat);
        jsonObject.put("lng", lng);
        jsonObject.put("title", title);

        return jsonObject;
    }
}
