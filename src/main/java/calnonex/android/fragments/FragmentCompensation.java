/*
 * Builds the compensation card: the upper view gets the ctc colours and the inherited cache flag,
 * and the lower loading frame loads bank details. When the loader calls back through onDataLoaded,
 * the values become a FinancialInfoSheet and the frame is marked successful. Tapping the indicator
 * opens that sheet. The sheet reports its visibility through notifyShowing, which blocks a second
 * open while it is up. A retry from the loading frame reruns the bank-details load, which drops
 * the cached response first.
 */
package calnonex.android.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;

import java.util.ArrayList;
import java.util.HashMap;

import calnonex.android.R;
import calnonex.android.act_compensation.FinancialInfoSheet;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.bottom_fragment.InterfaceSheetShowing;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.fragments.Compensation_Components.CompensationUpperView;
import calnonex.android.fragments.Compensation_Components.Compensation_Data_Loader_BankDetail;

/**
 * Implements three callbacks: the loader delivers bank details, the loading frame asks for
 * retries, and the sheet reports whether it is showing.
 */
public class FragmentCompensation extends AbstractFragment implements Compensation_Data_Loader_BankDetail.DataLoader,
        LoadingInterface.RetryLoadData, InterfaceSheetShowing {
    public static final String ARG_SECTION_NUMBER = "section_number";

    private int selColor, unSelColor;
    ArrayList<Integer> colors;

    String title = "Compensation";
    private CompensationUpperView compensationUpperView;
    LoadingFrameLayoutHandler lower_part;
    RadioGroup radio_group;
    FinancialInfoSheet sheet;
    /**
     * Written only by notifyShowing; showBottomSheet reads it so the sheet is never shown twice at
     * once.
     */
    boolean sheetShowing = false;

    public static FragmentCompensation newInstance(int sectionNumber) {
        FragmentCompensation fragment = new FragmentCompensation();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public String getTitle() {
        return title;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The field's default title is what getTitle returns until a view has been created; after
        // that it is the localized string.
        title = getString(R.string.compensation);
        View view = inflater.inflate(R.layout.card_compensation, container, false);
        colors = Constants.initialiseCtcColors(getContext());

        selColor = getContext().getResources().getColor(R.color.button_color);
        unSelColor = getContext().getResources().getColor(R.color.text_grey);
        compensationUpperView = view.findViewById(R.id.compensation);
        compensationUpperView.setLoginAct(this, colors, use_cache);

        lower_part = view.findViewById(R.id.lower_part);

        radio_group = view.findViewById(R.id.radio_group);
        RadioButton ctc_components = radio_group.findViewById(R.id.ctc_components);
        // The listener ignores checkedId and reads ctc_components directly, so any change passes
        // true when that button is checked and false for every other button.
        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                compensationUpperView.setView(ctc_components.isChecked());
            }
        });

        View bottom_sheet_indicator = view.findViewById(R.id.bottom_sheet_indicator);
        bottom_sheet_indicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomSheet();
            }
        });
        // The retry handler is set before the first load, so a failure on that load can already
        // offer a retry.
        lower_part.setReloadHandler(this);
        loadBankDetails();
        return view;
    }

    @Override
    public void clearAndReloadData() {
        try {
            // Detaching and attaching recreates the view, which runs onCreateView again and
            // reloads everything; commitAllowingStateLoss lets this run after state is saved, and
            // any exception, such as a missing fragment manager, is only printed.
            getFragmentManager().beginTransaction().detach(this).attach(this).commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_compensation_light;
    }



    @Override
    public void trackerCode() {
        Log.i("Analytics", getCompanyName() + " Screen: Card Compensation");
        // The screen name and client id are prefixed with the company name, and the custom
        // dimension cd1 carries the company name alone.
        mTracker.setScreenName(getCompanyName() + " Screen: Card Compensation");
        String company = getCompanyName();
        mTracker.set("&cd1", company);
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        // The second analytics call needs an activity, so it is skipped when the fragment is
        // detached.
        if (getActivity() != null) {
            analytics.setCurrentScreen(getActivity(), "Card Compensation", null);
        }
    }

    private void loadBankDetails() {
        // The cached response for this endpoint is cleared, so both the first load and every retry
        // fetch fresh data.
        clearCacheForAPI(APIConstants.COMPENSATION_CARD_ACC_DET);
        Compensation_Data_Loader_BankDetail.LoadData(lower_part, this, this);
    }

    @Override
    public void onDataLoaded(HashMap<String, String> values) {
        // The sheet is rebuilt on each successful load; until the first one it stays null and
        // tapping the indicator does nothing.
        sheet = FinancialInfoSheet.newInstance(values);
        lower_part.setStatus(LoadingInterface.STATUS.SUCCESS, null);
    }

    private void addNewView(String title, String value) {
        View view = View.inflate(getContext(), R.layout.compensation_card_acc_det_adapters, null);
        ((TextView) view.findViewById(R.id.title)).setText(title);
        ((TextView) view.findViewById(R.id.value)).setText(value);
    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus s, int viewId) {
        // Both arguments are ignored because this card has only one load to repeat.
        loadBankDetails();
    }

    private void showBottomSheet() {
        // the sheet only exists once the bank details have loaded
        if (!sheetShowing && sheet != null) {
            // Passing this fragment lets the sheet call notifyShowing when it opens or closes.
            sheet.show(getFragmentManager(), this);
        }
    }

    @Override
    public void notifyShowing(boolean isShowing) {
        this.sheetShowing = isShowing;
    }
    @Override
    public int getConstId() {
        return 2;
    }
}
