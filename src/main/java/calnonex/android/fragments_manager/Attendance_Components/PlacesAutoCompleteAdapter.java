/*
 * Backs the place search list with autocomplete predictions from the Places GeoDataClient. The
 * Filter from getFilter runs getAutocomplete on a worker thread, which blocks until predictions
 * arrive, then swaps the rows into mResultList on the UI thread. getCount, getItem and getView all
 * read that list. Tapping a row looks up the place by id, builds a CheckInPlace from its
 * coordinates, the row's primary text and its address, and passes it to the PlaceSelectListener.
 * mBounds and mPlaceFilter shape every prediction query.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import android.content.Context;
import android.graphics.Color;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.location.places.AutocompleteFilter;
import com.google.android.gms.location.places.AutocompletePrediction;
import com.google.android.gms.location.places.AutocompletePredictionBufferResponse;
import com.google.android.gms.location.places.GeoDataClient;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import calnonex.android.R;
import calnonex.android.customComponents.CheckInPlace;

public class PlacesAutoCompleteAdapter extends ArrayAdapter<PlacesAutoCompleteAdapter.PlaceAutocomplete>
	implements Filterable {

  private static final String TAG = "PlaceAutocomplete";
  /**
   * One shared span that bolds the matched parts of each prediction's primary text.
   */
  private static final CharacterStyle STYLE_BOLD = new StyleSpan(android.graphics.Typeface.BOLD);
  PlaceSelectListener selectAddress;
  /**
   * The current rows. publishResults replaces the whole list, and it can become null after a
   * failed query; getCount then reports zero rows.
   */
  private ArrayList<PlaceAutocomplete> mResultList = new ArrayList<PlaceAutocomplete>();
  private LatLngBounds mBounds;
  private final LayoutInflater mInflater;
  private final AutocompleteFilter mPlaceFilter;
  /**
   * Created on the first getFilter call and reused after that.
   */
  private Filter mFilter;

  public PlacesAutoCompleteAdapter(Context context, PlaceSelectListener sAddress, int resource,
      LatLngBounds bounds, AutocompleteFilter filter) {
	// Only the resource id goes to ArrayAdapter. The rows live in mResultList rather than in the
	// superclass, which is why getCount and getItem are overridden.
	super(context, resource);
	mBounds = bounds;
	mInflater = LayoutInflater.from(context);
	mPlaceFilter = filter;
	selectAddress = sAddress;

  }

  @Override public View getView(final int position, View convertView, ViewGroup parent) {
	ViewHolder mViewHolder;

	// A new row view is inflated only when there is no recycled one. A recycled view reuses the
	// ViewHolder stored in its tag, which avoids repeated findViewById calls.
	if (convertView == null) {
	  convertView = mInflater.inflate(R.layout.places_search_view_row, null);
	  mViewHolder = new ViewHolder();
	  mViewHolder.placeDescription = (TextView) convertView.findViewById(R.id.text1);
	  mViewHolder.placeAddress = (TextView) convertView.findViewById(R.id.text2);
	  convertView.setTag(mViewHolder);
	} else {
	  mViewHolder = (ViewHolder) convertView.getTag();
	}
	mViewHolder.placeDescription.setText(mResultList.get(position).placeDescription);
	mViewHolder.placeAddress.setText(mResultList.get(position).placeAddress);
	convertView.setOnClickListener(new View.OnClickListener() {
	  @Override public void onClick(View v) {
		// The position is captured when the row is bound, so the click reads whichever entry is at
		// that index in the current list.
		final PlaceAutocomplete item = mResultList.get(position);
		String placeId = String.valueOf(item.placeId);
		Log.i("auto Complete Error", "Autocomplete item selected: " + item.placeDescription);

		// Fetches the full place details by id. The result arrives asynchronously on the listener
		// below.
		GeoDataClient mGeoDataClient = Places.getGeoDataClient(getContext());

		mGeoDataClient.getPlaceById(placeId).addOnCompleteListener(new OnCompleteListener<PlaceBufferResponse>() {
		  @Override public void onComplete(@NonNull Task<PlaceBufferResponse> task) {
			if (task.isComplete() && task.isSuccessful()) {
			  PlaceBufferResponse places = task.getResult();
			  // Only the first place in the buffer is used. An empty or failed response produces
			  // no callback, so the tap then does nothing.
			  if (places != null && places.getCount() > 0) {
				final Place myPlace = places.get(0);

				// The title comes from the row's primary text, with its styling dropped by
				// toString, so it matches what the user tapped.
				CheckInPlace checkInPlace =
				    new CheckInPlace(myPlace.getLatLng().latitude, myPlace.getLatLng().longitude,
					    item.placeDescription.toString(), myPlace.getAddress().toString());

				selectAddress.onItemSelected(checkInPlace);
			  }

			  // The buffer is released after use so its data is freed. Any error during release is
			  // ignored.
			  try {
				places.release();
			  } catch (Exception e) {

			  }
			}
		  }
		});
	  }
	});
	return convertView;
  }

  /**
   * Affects only later queries; rows already shown stay unchanged.
   */
  public void setBounds(LatLngBounds bounds) {
	mBounds = bounds;
  }

  @Override public int getCount() {
	// Guards against the null list that a failed query leaves behind.
	return mResultList != null ? mResultList.size() : 0;
  }

  @Override public PlaceAutocomplete getItem(int position) {
	return mResultList.get(position);
  }

  @Override public Filter getFilter() {
	if (mFilter == null) mFilter = new Filter() {
	  // Filter runs this on a worker thread, which is what allows the blocking query in
	  // getAutocomplete. A failed query gives null values, which publishResults puts in
	  // mResultList. An empty query returns count 0.
	  @Override protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();

		if (constraint != null) {

		  ArrayList<PlaceAutocomplete> resultList = getAutocomplete(constraint);
		  results.values = resultList;
		  // count stays 0 for a null or empty list, so publishResults invalidates the list instead
		  // of notifying a change.
		  if (resultList != null && resultList.size() != 0) {
			results.count = resultList.size();

			Log.e("fav", "no fav " + results.count);
		  }
		}
		return results;
	  }

	  // Filter runs this on the UI thread, so the list changes only here. A count of 0
	  // invalidates the list, which shows the empty view.
	  @Override protected void publishResults(CharSequence constraint, FilterResults results) {
		if (constraint != null && results != null) {
		  mResultList = (ArrayList<PlaceAutocomplete>) results.values;
		}
		if (results != null && results.count > 0) {
		  // The API returned at least one result, update the data.
		  notifyDataSetChanged();
		} else {
		  // The API did not return any results, invalidate the data set.
		  notifyDataSetInvalidated();
		}
	  }
	};

	return mFilter;
  }

  private class ViewHolder {
	public TextView placeDescription, placeAddress;
  }

  /**
   * Blocks the calling thread for up to 60 seconds, so it runs only from performFiltering, off the
   * UI thread. It returns one row per prediction: an empty list when the API finds nothing, and
   * null when the task failed or did not finish.
   */
  private ArrayList<PlaceAutocomplete> getAutocomplete(CharSequence constraint) {
	Log.i(TAG, "Starting autocomplete query for: " + constraint);

	Task<AutocompletePredictionBufferResponse> results =
		Places.getGeoDataClient(getContext())
			.getAutocompletePredictions(constraint.toString(), mBounds, mPlaceFilter);

	// Wait for predictions, set the timeout.

    try {
      // A timeout, interruption or failed task is only logged here. The completion check below
      // decides what is returned.
      Tasks.await(results, 60, TimeUnit.SECONDS);
    } catch (ExecutionException | InterruptedException | TimeoutException e) {
      e.printStackTrace();
    }

    if (results.isComplete() && results.isSuccessful()) {
      AutocompletePredictionBufferResponse response = results.getResult();

      Log.i(TAG, "Query completed. Received " + response.getCount() + " predictions.");
      Iterator<AutocompletePrediction> iterator = response.iterator();
      // The list is presized to the prediction count, so the loop never grows it.
      ArrayList<PlaceAutocomplete> finalResult = new ArrayList<PlaceAutocomplete>(response.getCount());
      while (iterator.hasNext()) {
        AutocompletePrediction prediction = iterator.next();
        // Each row keeps the place id, the primary text with matches in bold, and the full text
        // with matches colored.
        finalResult.add(new PlaceAutocomplete(
            prediction.getPlaceId(),
            prediction.getPrimaryText(STYLE_BOLD),

            prediction.getFullText(new ForegroundColorSpan(Color.parseColor("#0C67A0")))));
      }
      // Released after the loop has copied every prediction into finalResult.
      response.release();
      return finalResult;
    }else{
      try {
        // getResult throws when the task failed or is unfinished; the empty catch swallows that.
        results.getResult().release();
      } catch (Exception e) {

      }
      return null;
    }
  }

  /**
   * One list row. Its fields are read directly by getView and by the click handler.
   */
  class PlaceAutocomplete {

	public CharSequence placeId;
	public CharSequence placeDescription;
	/**
	 * Holds the prediction's full text, shown as the row's second line; the actual address is
	 * fetched only on a tap.
	 */
	public CharSequence placeAddress;

	PlaceAutocomplete(CharSequence placeId, CharSequence description, CharSequence placeAddress) {
	  this.placeId = placeId;
	  this.placeDescription = description;
	  this.placeAddress = placeAddress;
	}

  }
}
