package calnonex.android.overview;

import android.location.Address;
import android.location.Geocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The platform geocoder for the beat tests (Robolectric's answers only what each instance was
 * given, and the places stand-in makes a new one per search): a few known places, found by a word
 * of their name and by their position.
 */
@Implements(Geocoder.class)
public class TownGeocoder {

    static final List<Address> PLACES = new ArrayList<>();

    static {
        PLACES.add(place("Acme Store MG Road", "12 MG Road, Bengaluru", 12.9756, 77.6066));
        PLACES.add(place("Acme Depot Indiranagar", "80 Feet Road, Indiranagar, Bengaluru", 12.9719, 77.6412));
        PLACES.add(place("Vendor Whitefield", "ITPL Main Road, Whitefield, Bengaluru", 12.9857, 77.7364));
    }

    private static Address place(String name, String line, double lat, double lng) {
        Address address = new Address(Locale.US);
        address.setFeatureName(name);
        address.setAddressLine(0, line);
        address.setLatitude(lat);
        address.setLongitude(lng);
        return address;
    }

    @Implementation
    protected void getFromLocationName(String name, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : PLACES) {
            if (address.getFeatureName().toLowerCase(Locale.US).contains(name.toLowerCase(Locale.US)) && found.size() < maxResults) {
                found.add(address);
            }
        }
        listener.onGeocode(found);
    }

    @Implementation
    protected void getFromLocation(double latitude, double longitude, int maxResults, Geocoder.GeocodeListener listener) {
        List<Address> found = new ArrayList<>();
        for (Address address : PLACES) {
            if (address.getLatitude() == latitude && address.getLongitude() == longitude) {
                found.add(address);
            }
        }
        listener.onGeocode(found);
    }
}
