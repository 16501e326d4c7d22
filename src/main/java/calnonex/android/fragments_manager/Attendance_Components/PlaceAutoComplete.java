/*
 * Runs a place search screen: each new non-empty text in the search box is passed to the
 * autocomplete adapter's filter, and the results fill the list. Tapping a row makes the adapter
 * resolve the place and call onItemSelected here, which opens a confirmation popup. When that
 * popup reports checkedIn, the chosen place goes back to the calling activity as a result and the
 * screen closes. The cancel button clears the box and is visible only while the box holds text.
 * init must run after onCreate has looked up the views, because it uses list_item,
 * place_search_dialogs and cancel_search.
 */
package calnonex.android.fragments_manager.Attendance_Components;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.CheckInPlace;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;

public class PlaceAutoComplete extends AbstractActBaseCustomJsonRequest implements PlaceSelectListener, CheckInInterface {

  View cancel_search;
  private String TAG = "PlaceSearchDialog";
  /**
   * The last text seen by the watcher. Starting empty means the first non-empty text always
   * triggers a query, and retyping the same text does not query again.
   */
  private String last_searched = "";
  ListView list_item;
  EditText place_search_dialogs;
  /**
   * These bounds are passed to the adapter and used for every prediction query.
   */
  private static LatLngBounds BOUNDS_WORLD = new LatLngBounds(new LatLng(-85, 180), new LatLng(85, -180));
  private PlacesAutoCompleteAdapter mAdapter;

  @Override protected void onCreate(Bundle savedInstanceState) {

    super.onCreate(savedInstanceState);

    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.activity_search);

    setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowHomeEnabled(true);

    place_search_dialogs = (EditText) findViewById(R.id.search_box);
    list_item = (ListView) findViewById(R.id.listview);
    cancel_search = findViewById(R.id.cancel_search);
    cancel_search.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        resetAll();
      }
    });
    init();
  }

  /**
   * Clears the box only when it holds text. Clearing fires afterTextChanged, which then sets the
   * button to GONE.
   */
  private void resetAll() {
    cancel_search.setVisibility(View.INVISIBLE);
    if (!Constants.TextUtils_isEmpty(place_search_dialogs.getText().toString())) {
      place_search_dialogs.setText("");
    }
  }

  void init() {


    //new place search
    mAdapter = new PlacesAutoCompleteAdapter(this, this, R.layout.places_search_view_row, BOUNDS_WORLD,
        null);
    // The adapter built above gets this activity both as its context and as its
    // PlaceSelectListener, so row taps come back to onItemSelected. The null argument leaves
    // prediction queries without an AutocompleteFilter.
    list_item.setAdapter(mAdapter);
    // Shown whenever the adapter reports zero rows, for example after a query returns nothing.
    list_item.setEmptyView(findViewById(R.id.empty_view));

    place_search_dialogs.addTextChangedListener(new TextWatcher() {
      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

      }

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override public void afterTextChanged(Editable s) {
        // Queries only when the text differs from the last text seen. Empty text updates
        // last_searched but is never sent, so the list keeps its previous rows.
        if (!last_searched.equals(s.toString())) {
          last_searched = s.toString();
          if (mAdapter != null && list_item != null && !s.toString().equals("")) {
            Filter filter = mAdapter.getFilter();
            Log.i("fragment", "textchange 1");
            if (filter != null) {
              filter.filter(s.toString());
              Log.i("fragment", "textchange 2");
            }
          }
        }

        // This runs on every change, including repeated text, so the cancel button always matches
        // whether the box is empty.
        if (s.toString().length() > 0) {
          cancel_search.setVisibility(View.VISIBLE);
        } else {
          cancel_search.setVisibility(View.GONE);
        }
      }
    });
  }


  //setting google analytics code here

  @Override public void trackerCode() {
    // Reports a screen view labelled with the company name to both mTracker and analytics. The
    // company name is also sent as custom dimension &cd1, and joined with the user email as the
    // client id.
    Log.i("Analytics", getCompanyName() + " Screen: " + "Place Auto Complete");
    mTracker.setScreenName(getCompanyName() + " Screen: " + "Place Auto Complete");
    String companyName = getCompanyName();

    mTracker.set("&cd1", companyName);
    mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
    mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    analytics.setCurrentScreen(this, "Place Auto Complete", null);
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    // The toolbar's up arrow closes the screen without a result. The call then still falls through
    // to the superclass.
    if (id == android.R.id.home) { this.finish(); }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Opens a confirmation popup for the place tapped in the list. The popup is given this activity,
   * which implements CheckInInterface, so it can call checkedIn.
   */
  @Override public void onItemSelected(CheckInPlace place) {

    Log.i("fragment", "Title " + place.title + " Address " + place.address + " Lat : " + place.lat + " lng " + place.lng);
    CheckInConfirmPopup checkInout = new CheckInConfirmPopup(PlaceAutoComplete.this, R.style.DragDropDialogTheme);
    checkInout.setHandler(PlaceAutoComplete.this, place, this);
    checkInout.show();
  }


  /**
   * Returns the place to the calling activity under the key Constants.REQ_CHECK_IN with result
   * code REQ_CHECK_IN_CODE, then closes the screen.
   */
  @Override public void checkedIn(CheckInPlace place) {
    Intent returnIntent = new Intent();
    returnIntent.putExtra(Constants.REQ_CHECK_IN, place);
    setResult(Constants.REQ_CHECK_IN_CODE, returnIntent);
    finish();
  }


  @Override public void retryLoadData(LoadingInterface.LoadingViewSetStatus topLoading, int request_count) {

  }
}
