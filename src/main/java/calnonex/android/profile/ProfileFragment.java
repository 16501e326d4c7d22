/*
 * Shows one profile tab: a vertical list built from a JSONArray of field objects. newInstance
 * stores the array as a string, together with the own-profile flag, in the fragment arguments.
 * onCreateView parses them back and builds a ProfileFieldsAdapter with the IsFieldEditable picked
 * up in onAttach. Scrolling up to the first item asks the NeedExpandListener to expand.
 * requestScroll tells the caller whether the list should keep the scroll.
 */
package calnonex.android.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.TrackerFragment;
import calnonex.android.profile.adapter.IsFieldEditable;
import calnonex.android.profile.adapter.ProfileFieldsAdapter;
import calnonex.android.profile.listener.IsChildRequestScrollListener;
import calnonex.android.profile.listener.NeedExpandListener;
import calnonex.android.profile.listener.SupportNeedExpendListener;

public class ProfileFragment extends TrackerFragment implements IsChildRequestScrollListener, SupportNeedExpendListener {

    /**
     * Bundle keys shared by newInstance and onCreateView.
     */
    private static String argument = "profile_args";
    private static String is_my_prof = "is_my_profile";
    private RecyclerView mRecyclerView;
    private JSONArray jsonArray;
    private NeedExpandListener mNeedExpandListener;
    private boolean is_user_profile;
    private IsFieldEditable isFieldEditable;
    /**
     * The array is stored as a string because a Bundle cannot hold a JSONArray. The arguments
     * survive when the system recreates the fragment.
     */
    public static ProfileFragment newInstance(JSONArray data,boolean is_my_profile)
    {
        Bundle bundle = new Bundle();
        bundle.putString(argument, data.toString());
        bundle.putBoolean(is_my_prof, is_my_profile);

        ProfileFragment profileFragment = new ProfileFragment();
        profileFragment.setArguments(bundle);
        return profileFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_info_fragment, container, false);
        final String string_array = getArguments().getString(argument);
        boolean is_my_profile = getArguments().getBoolean(is_my_prof);
        is_user_profile = is_my_profile;
        try {
            // If parsing fails, the view is returned with no adapter set, so the list stays empty.
            jsonArray = new JSONArray(string_array);
            mRecyclerView = view.findViewById(R.id.recycler_view);
            initView(jsonArray);
        } catch (Exception ignored) {

        }
        return view;
    }

    private void initView(JSONArray jsonArray) {
        ArrayList<JSONObject> data = new ArrayList<>();

        // Entries that are not JSON objects throw ClassCastException and are skipped.
        for (int i = 0; i < jsonArray.length(); i++)
        {
            try{
                JSONObject temp = (JSONObject) jsonArray.get(i);
                data.add(temp);
            }
            catch (Exception ignored){}
        }

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // onAttach runs before onCreateView, so isFieldEditable is already set here when the host
        // implements the interface; otherwise it is null.
        mRecyclerView.setAdapter(new ProfileFieldsAdapter(data,is_user_profile,isFieldEditable));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A negative dy means scrolling toward the top. The expand request fires on each
                // such scroll event while item 0 is fully visible, not just once.
                if(dy < 0)
                {
                    LinearLayoutManager layout = (LinearLayoutManager) recyclerView.getLayoutManager();
                    if(layout.findFirstCompletelyVisibleItemPosition() == 0)
                    {
                        if(mNeedExpandListener!=null)
                            mNeedExpandListener.needExpand();
                    }
                }
            }
        });
    }

    @Override
    public boolean requestScroll(boolean is_collaspe) {
        if(mRecyclerView == null || mRecyclerView.getAdapter() == null || mRecyclerView.getAdapter().getItemCount() <= 0)
            return false;
        LinearLayoutManager layoutManager = ((LinearLayoutManager)mRecyclerView.getLayoutManager());
        int position = layoutManager.findFirstCompletelyVisibleItemPosition();

        return position != 0||is_collaspe;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement IsFieldEditable leaves the field null.
        if (context instanceof IsFieldEditable) {
            isFieldEditable= (IsFieldEditable) context;
        }
    }

    @Override
    public void setNeedExpendListener(NeedExpandListener needExpandListener) {
        // May be set to null. The scroll listener checks for null before calling it.
        mNeedExpandListener = needExpandListener;
    }

    @Override
    public NeedExpandListener getNeedExpendListener() {
        return mNeedExpandListener;
    }

    @Override
    public void trackerCode() {
        Log.i("Analytics",getCompanyName() + " Screen: Profile Fragment");
        mTracker.setScreenName(getCompanyName() + " Screen: Profile Fragment");
        String companyName = getCompanyName();
        mTracker.set("&cd1", companyName);
        mTracker.setClientId(getCompanyName() +"-"+getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // setCurrentScreen needs an activity, so it is skipped while the fragment is detached.
        if(getActivity()!=null)
            analytics.setCurrentScreen(getActivity(), "Profile Fragment", null);
    }


}
