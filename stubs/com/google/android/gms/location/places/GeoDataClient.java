/*
 * Stand-in for com.google.android.gms.location.places (the old Google Places API, shut down), written
 * from the project's callers. There is no Places server here: places are found with the platform's
 * android.location.Geocoder; a place id is the place's "latitude,longitude".
 * GeoDataClient: predictions are the geocoder's matches for the query (the bounds and filter only bias
 * the Places server and are not handed on); a place id is looked up again with the geocoder for its
 * address.
 */
package com.google.android.gms.location.places;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Build;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GeoDataClient {

    private static final int MAX_PREDICTIONS = 5;
    private static final Executor sExecutor = Executors.newSingleThreadExecutor();

    private final Context mContext;

    GeoDataClient(Context context) {
        mContext = context.getApplicationContext();
    }

    public Task<AutocompletePredictionBufferResponse> getAutocompletePredictions(final String query,
            LatLngBounds bounds, AutocompleteFilter filter) {
        final TaskCompletionSource<AutocompletePredictionBufferResponse> source = new TaskCompletionSource<>();
        geocode(new Geocoding() {
            @Override
            public List<Address> run(Geocoder geocoder) throws IOException {
                return geocoder.getFromLocationName(query, MAX_PREDICTIONS);
            }

            @Override
            public void start(Geocoder geocoder, Geocoder.GeocodeListener listener) {
                geocoder.getFromLocationName(query, MAX_PREDICTIONS, listener);
            }

            @Override
            public void done(List<Address> addresses) {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                for (Address address : addresses) {
                    if (address.hasLatitude() && address.hasLongitude()) {
                        String fullText = addressText(address);
                        String primaryText = address.getFeatureName() != null ? address.getFeatureName() : fullText;
                        predictions.add(new AutocompletePrediction(
                                address.getLatitude() + "," + address.getLongitude(), primaryText, fullText, query));
                    }
                }
                source.setResult(new AutocompletePredictionBufferResponse(predictions));
            }

            @Override
            public void failed(Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /**
     * Takes one place id, where the Places API's getPlaceById takes several ids as varargs; an id
     * that does not split into two numbers at its comma fails the returned task with
     * IllegalArgumentException before the geocoder is ever called.
     */
    public Task<PlaceBufferResponse> getPlaceById(final String placeId) {
        final TaskCompletionSource<PlaceBufferResponse> source = new TaskCompletionSource<>();
        final double latitude;
        final double longitude;
        try {
            String[] position = placeId.split(",");
            latitude = Double.parseDouble(position[0]);
            longitude = Double.parseDouble(position[1]);
        } catch (RuntimeException e) {
            source.setException(new IllegalArgumentException("Unknown place id: " + placeId, e));
            return source.getTask();
        }
        geocode(new Geocoding() {
            @Override
            public List<Address> run(Geocoder geocoder) throws IOException {
                return geocoder.getFromLocation(latitude, longitude, 1);
            }

            @Override
            public void start(Geocoder geocoder, Geocoder.GeocodeListener listener) {
                geocoder.getFromLocation(latitude, longitude, 1, listener);
            }

            @Override
            public void done(List<Address> addresses) {
                // When the geocoder finds nothing, the address is the id's own
                // "latitude,longitude" text, such as "48.85,2.35", where the Places API returns
                // the place's stored address.
                String address = addresses.isEmpty() ? placeId : addressText(addresses.get(0));
                List<Place> places = new ArrayList<>();
                places.add(new Place(new LatLng(latitude, longitude), address));
                source.setResult(new PlaceBufferResponse(places));
            }

            @Override
            public void failed(Exception e) {
                source.setException(e);
            }
        });
        return source.getTask();
    }

    /** Runs a geocoder call: the listener form from Android 13 on, else the blocking form on a thread. */
    private void geocode(final Geocoding geocoding) {
        final Geocoder geocoder = new Geocoder(mContext);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            geocoding.start(geocoder, new Geocoder.GeocodeListener() {
                @Override
                public void onGeocode(List<Address> addresses) {
                    geocoding.done(addresses);
                }

                @Override
                public void onError(String errorMessage) {
                    geocoding.failed(new IOException(errorMessage));
                }
            });
        } else {
            sExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    List<Address> addresses;
                    try {
                        addresses = geocoding.run(geocoder);
                    } catch (IOException e) {
                        geocoding.failed(e);
                        return;
                    }
                    geocoding.done(addresses == null ? new ArrayList<Address>() : addresses);
                }
            });
        }
    }

    private interface Geocoding {
        List<Address> run(Geocoder geocoder) throws IOException;

        void start(Geocoder geocoder, Geocoder.GeocodeListener listener);

        void done(List<Address> addresses);

        void failed(Exception e);
    }

    private static String addressText(Address address) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(address.getAddressLine(i));
        }
        return text.toString();
    }
}
