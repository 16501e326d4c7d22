/*
 * Screen that downloads the organisation's employee list, parses it into Contact objects, sorts
 * them and shows them with a letter side bar and a name search. download_list_data sends a GET
 * request. On success initData sorts and runs an empty filter, and that filter calls back
 * updateByList to rebuild the letter positions. initView then shows the side bar and wires its
 * jumps. The activity is both the adapter's updater and its click handler: a click opens a
 * BottomFragment for the contact unless notifyShowing reported a sheet already open. Failures put
 * the loading layout into its retry state, whose retry handler downloads again.
 */
package calnonex.android.org_directory;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.org_directory.bottomSheet.BottomFragment;
import calnonex.android.org_directory.bottomSheet.InterfaceClickHandler;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.WaveSideBar;

public class Org_Directory extends AbstractActBaseCustomJsonRequest implements WaveSideBarUpdater,InterfaceSheetShowing, InterfaceClickHandler {


    /**
     * The same list object is the adapter's source, so refilling or sorting it here changes what
     * the adapter's filter copies.
     */
    private ArrayList<Contact> contacts = new ArrayList<>();
    /**
     * Pairs each displayed row position with its index letter; updateByList rebuilds it on every
     * filter.
     */
    private ArrayList<Indexed> indexed = new ArrayList<>();
    private RecyclerView rvContacts;
    ContactsAdapter contactsAdapter;
    private WaveSideBar sideBar;
    LinearLayoutManager layoutManager;
    String URL = "";
    EditText search_box;
    View search_layout;
    LoadingLayoutHandler lay_loading;
    View cancel_search;
    ImageView company_name;
    MenuItem search_icon;
    FrameLayout empty_view;
    /**
     * Kept in step by notifyShowing so a second sheet is not opened over an open one.
     */
    boolean sheetShowing = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        URL = APIConstants.PEOPLES_ORG_DIRECTORY;
        setContentView(R.layout.act_org_directory);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
        lay_loading.setReloadHandler(Org_Directory.this);

        rvContacts = (RecyclerView) findViewById(R.id.rv_contacts);

        empty_view = (FrameLayout) findViewById(R.id.empty_view);


        layoutManager = new LinearLayoutManager(this);
        rvContacts.setLayoutManager(layoutManager);
        // The activity is passed twice, as the side-bar updater and as the row click handler.
        contactsAdapter = new ContactsAdapter(contacts, R.layout.adap_org_directory,Org_Directory.this,Org_Directory.this,rvContacts,empty_view);
        rvContacts.setAdapter(contactsAdapter);

        sideBar = (WaveSideBar) findViewById(R.id.side_bar);
        // Stays hidden until a successful load calls initView.
        sideBar.setVisibility(View.GONE);


        search_box = (EditText)findViewById(R.id.search_box);
        cancel_search = findViewById(R.id.cancel_search);
        search_layout = findViewById(R.id.search_box_lay);
        company_name = (ImageView)findViewById(R.id.company_name);
        String companyImg = CalnonexApplication.getInstance().getFromPreference(Constants.COMPANY_LOGO);
        if(!Constants.TextUtils_isEmpty(companyImg)) {
            Picasso.with(this).load(companyImg).into(company_name);
        }
        search_box.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Clearing the text runs the full reset, which also closes the search bar and
                // restores the menu icon, instead of only filtering.
                if(s.length() == 0)
                {
                    resetAll();
                }
                else
                {
                    contactsAdapter.filter(s.toString());
                }

            }
        });

        cancel_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetAll();
            }
        });

        download_list_data();
    }

    @Override
    public void trackerCode()
    {
        // Reports the screen view to both analytics trackers, with the company name as custom
        // dimension 1 and a client id of company name plus user email.
        Log.i("Analytics",getCompanyName()+" Screen: Organisation Directory Page");

        mTracker.setScreenName(getCompanyName()+" Screen: Organisation Directory Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName()+"-"+ getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "Organisation Directory Page", null);

    }

    private void initView()
    {
        contactsAdapter.notifyDataSetChanged();
        sideBar.setVisibility(View.VISIBLE);
        sideBar.setOnSelectIndexItemListener(new WaveSideBar.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String index) {
                // "#" jumps to the top of the list.
                if (index.equals("#")) {
                    ((LinearLayoutManager) rvContacts.getLayoutManager())
                            .scrollToPositionWithOffset(0, 0);

                } else {
                    // indexed holds one entry per row in display order, so the first match is the
                    // first row of that letter. Example: rows A,A,B give (0,A),(1,A),(2,B), and
                    // choosing B scrolls to row 2. A letter with no rows does nothing.
                    for (int i = 0; i < indexed.size(); i++)
                    {
                        if (indexed.get(i).getName().equals(index)) {
                            ((LinearLayoutManager) rvContacts.getLayoutManager()).
                                    scrollToPositionWithOffset(indexed.get(i).getIndex(), 0);
                            break;
                        }
                    }
                }
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_org_dir,menu);
        // Kept so the search press can be recognised and the icon hidden or shown again.
        search_icon = menu.findItem(R.id.search);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle presses on the action bar items
        switch (item.getItemId()) {
            // There is no break, so after finish() the code still checks the search icon and calls
            // the superclass.
            case android.R.id.home:
                finish();
        }

        // Pressing search hides the icon and shows the search box focused, with the keyboard open.
        if(item.equals(search_icon))
        {
            search_icon.setVisible(false);
            search_layout.setVisibility(View.VISIBLE);
            search_box.requestFocus();
            showKeyboard();
        }

        return super.onOptionsItemSelected(item);
    }

    private void initData() {
        // Sorting must come first, because the adapter's headers and the side-bar positions assume
        // grouped order. The empty filter then copies the sorted list into the adapter and
        // rebuilds indexed.
        Collections.sort(contacts);
        contactsAdapter.filter("");
    }

    public void download_list_data()
    {

        Log.i("Myapp","Calling "+URL);

        // The loading state is shown before the request is queued; each later path replaces it
        // with success or retry.
        lay_loading.setStatus(LoadingInterface.STATUS.LOADING,null);
        CustomJsonRequest getRequest = new CustomJsonRequest(Request.Method.GET, URL, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        Log.i("Myapp",response.toString());
                        try
                        {

                            // A server "error" status shows the server's message with a retry
                            // option. A missing "status" key throws and falls to the outer catch.
                            if(response.getString("status").equals("error")) {
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));

                                return;
                            }

                            JSONArray jarray = response.getJSONObject("data").getJSONArray("employee_data");
                            if(jarray == null)
                            {
                                Log.i("Myapp","null array");
                                lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,Org_Directory.this));
                                return;
                            }
                            // Cleared only after the response checks, so a reload replaces the old
                            // entries instead of appending to them.
                            contacts.clear();
                            int l = jarray.length();
                            for(int a = 0;a < l;a++)
                            {
                                JSONObject temp_obj = jarray.getJSONObject(a);
                                String index = "";
                                String name;
                                String _id;

                                // entries without a name or id are skipped
                                try
                                {
                                    // Both fields are required; a missing one skips the whole
                                    // entry.
                                    name = temp_obj.getString("full_name");
                                    _id = temp_obj.getString("emp_id");
                                }
                                catch (Exception e)
                                {
                                    continue;
                                }

                                // The optional fields default to empty strings when they are
                                // absent.
                                String profileUrl = "";

                                try
                                {
                                    profileUrl = temp_obj.getString("profile_pic");
                                }
                                catch (JSONException e)
                                {

                                }

                                String designation = "";

                                try
                                {
                                    // The designation is taken from the first element of
                                    // profile_data.
                                    designation = temp_obj.getJSONArray("profile_data").getString(0);
                                }catch (Exception e)
                                {

                                }

                                String email = "";
                                String phone = "";

                                try
                                {
                                    JSONArray profile_data = temp_obj.getJSONArray("profile_data_with_key");

                                    // Every object is scanned and each found key overwrites the
                                    // earlier value, so the last occurrence wins. Example: [{Work
                                    // Email:a},{Work Email:b}] gives b.
                                    for(int a_ = 0; a_ < profile_data.length(); a_++)
                                    {
                                        JSONObject temp = profile_data.getJSONObject(a_);

                                        try
                                        {
                                            email = temp.getString("Work Email");
                                        }
                                        catch (JSONException e)
                                        {

                                        }

                                        try
                                        {
                                            phone = temp.getString("Work Phone Number");
                                        }
                                        catch (JSONException e)
                                        {

                                        }
                                    }
                                }
                                catch (Exception e)
                                {

                                }

                                try
                                {
                                    // The index is the first character of the name, upper-cased.
                                    // An empty name makes charAt throw, and that entry is dropped.
                                    index = String.valueOf(name.charAt(0)).toUpperCase();
                                    Contact contact = new Contact(index,name,_id,profileUrl,designation,phone,email);
                                    contacts.add(contact);
                                }
                                catch (Exception e){}

                            }

                            // Order matters: sort and filter fill the adapter and indexed,
                            // initView shows the side bar, and only then is success shown.
                            initData();
                            initView();
                            lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS,null);


                        }
                        catch (Exception e)
                        {
                            // Any exception while parsing, such as a missing "data" or
                            // "employee_data" key, ends in the retry state with the parse-error
                            // message.
                            lay_loading.setStatus(LoadingInterface.STATUS.RETRY,VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR,Org_Directory.this));
                            Log.i("Myapp","Error"+e.getMessage());
                        }

                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Error", "Error: " + error.getMessage());
                // Network errors pass the error object so the loading layout can report it.
                lay_loading.setStatus(LoadingInterface.STATUS.RETRY,null,error);

            }
        },Org_Directory.this);

        // A 20-second timeout with zero automatic retries; repeating the request is left to the
        // retry button.
        getRequest.setRetryPolicy(new DefaultRetryPolicy(
                20*1000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued with the tag "getting_list" on the application-wide request queue.
        CalnonexApplication.getInstance().addToRequestQueue(getRequest,"getting_list");
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus loadingViewSetStatus, int id)
    {
        // A retry reloads the whole list from the start.
        download_list_data();
    }

    @Override
    public void updateByList(ArrayList<Contact> contacts) {
        // The list passed in is the adapter's displayed list, so the stored positions are display
        // positions that change with each search.
        this.indexed.clear();

        for (int i = 0; i < contacts.size(); i++)
        {
            // Rows with an empty index get no side-bar entry.
            if (!"".equals(contacts.get(i).getIndex())) {
                Indexed m = new Indexed(i, contacts.get(i).getIndex());
                indexed.add(m);
            }
        }
    }

    @Override
    public void notifyShowing(boolean showing) {
        sheetShowing = showing;
    }

    private void showBottomSheet(int position)
    {
        // The position is looked up in the adapter's filtered list, so it gives the clicked
        // contact even during a search.
        Contact contact = ((ContactsAdapter)rvContacts.getAdapter()).getItem(position);
        if(!sheetShowing) {
            BottomFragment bottomFragment = BottomFragment.newInstance(contact);
            bottomFragment.show(getSupportFragmentManager(), this);
        }
    }

    private void  hideKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(search_box.getWindowToken(), 0);
    }

    private void showKeyboard()
    {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(search_box, 0);
    }

    private void resetAll()
    {
        search_layout.setVisibility(View.GONE);
        // search_icon stays null until the options menu is created, so a reset can run before it
        // exists.
        if (search_icon != null) {
            search_icon.setVisible(true);
        }
        hideKeyboard();
        // Setting the text fires afterTextChanged with an empty value, which calls resetAll again.
        // On that second pass the box is already empty, so the guard stops further recursion.
        if(!Constants.TextUtils_isEmpty(search_box.getText().toString()))
        {
            search_box.setText("");
        }
        // Restores the full list and its side-bar positions, even when the box was already empty.
        contactsAdapter.filter("");
    }

    @Override
    public void onClicked(int position) {
        showBottomSheet(position);
    }


}
