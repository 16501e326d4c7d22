/*
 * Drives one screen for raising, editing, resubmitting or reconciling an expense claim against a
 * category policy fetched from the server. Loading is a chain of requests. Currency symbols come
 * first, then the country and city list, which binds the views in initView. Depending on the
 * launching intent, the chain then fetches the reconcilable requests, the expense types and
 * categories, or an existing claim, and ends in the category policy that setAllData uses to reset
 * the form and to show, hide, lock or prefill each field. The latest policy response is kept in
 * jsonObject and read again by the amount watchers, checkValidation and getExpensesList, while
 * lastApi records which step retryLoadData repeats after a failure. Submitting validates the form,
 * turns it and the question answers into key and value pairs, and posts them with the receipt
 * files as one multipart request; the form then either closes or is reset for the next entry.
 */
package calnonex.android.travel_amp_expenses.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.format.Time;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Request;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.google.android.gms.analytics.HitBuilders;
import com.materialdatepicker.date.DatePickerDialog;

import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateS2E;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.DeleteAttachment;
import calnonex.android.customComponents.common_file_attachment.ExpenseFileAttachment;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.notify.ActBaseCustomJsonRequestNotify;
import calnonex.android.travel_amp_expenses.adapters.AllExpenseCatAdapter;
import calnonex.android.travel_amp_expenses.customViews.CustomExpenseView;
import calnonex.android.travel_amp_expenses.others.Class_Expense_Cat;
import calnonex.android.travel_amp_expenses.others.Class_KEY_Value;
import calnonex.android.travel_amp_expenses.others.Handle_Country_Cities;
import calnonex.android.travel_amp_expenses.status.CheckPaymentStatus;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

/**
 * The activity is its own listener for spinners, clicks, switches, text changes, upload progress,
 * question callbacks and attachment callbacks. Each shared callback, such as onItemSelected,
 * onClick, onCheckedChanged and afterTextChanged, tells its sources apart by view id. Any new view
 * wired to `this` must therefore get its own branch in the matching dispatcher.
 */
public class NewExpenseAndReconcileActivity extends AbstractActBaseCustomJsonRequest implements AdapterView.OnItemSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener, Response.ProgressListener, TextWatcher, AdapterView.OnItemClickListener, QuestionLayout.QuestionChildHandler,DeleteAttachment, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {

    /**
     * Built in initView from COUNTRY_CITIES. It supplies the domestic and international city lists
     * for the destination field, checks that typed text is a listed city, and maps the chosen text
     * back to the city id sent as stay_city_name.
     */
    Handle_Country_Cities handle_country_cities;
    // top views
    private Spinner mExpenseType, mExpenseCategory;

    /**
     * Backed directly by expenses_type_values, so the loaders only have to refill that list and
     * call notifyDataSetChanged.
     */
    ArrayAdapter expense_typeAdapter;
    /**
     * Backs catAdapter. The selected entry's string form is put straight into policy URLs and into
     * the expense_type field of the upload.
     */
    ArrayList<Class_Expense_Cat> expense_category_list;
    AllExpenseCatAdapter catAdapter;
    /**
     * The last successful policy response from loadMyData, with the policy itself under "data". It
     * stays null until the first policy loads, which is why checkValidation checks for null before
     * reading it.
     */
    private JSONObject jsonObject;
    //bottom views
    private TextView mDescription, mPaymentMode, mLimitType, mBudgetLimit, mItemTitle, mMinBudgetLimit;
    /**
     * Note shown only for date-range budgets (budget_type 3 or 7), set in setAllData.
     */
    TextView mShowNote;
    /**
     * Status icons set in setAllData: a grey cancel mark when payment_mode is 3 or the policy flag
     * is false, otherwise the approved icon.
     */
    private ImageView mReconciliation, mReceipt;
    private LinearLayout mDescriptionLayout;
    //middle views
    private CardView mMainContentView;
    /**
     * Both submit buttons go through checkValidation and upload_data. They differ only in whether
     * the screen closes after success or is reset for another entry, and setProgressBar disables
     * both while a post is running.
     */
    private Button mRequestAdvanced, mSaveAndNext;

    //tab 1
    private LinearLayout mSeparateTaxRateLayout, mBillDateLayout, mTaxAmountLayout, mTaxRateLayout;
    /**
     * Shown only when the policy has a city limit and allows overwriting the exchange rate;
     * checkValidation and getExpensesList test the same two flags.
     */
    LinearLayout mExchangeRateLayout;
    private Switch mSeparateTaxRate;
    private TextView mBillDate, mAmountTitle, mTotalAmount;
    /**
     * mAmount, mTaxRate and mTaxAmount share this activity as TextWatcher, and synchronizeAll
     * keeps them and mTotalAmount consistent.
     */
    private EditText mAmount, mTaxAmount;

    //tab 2
    private LinearLayout mBillableLayout, mKmMilesTravelledLayout, mDestinationCityLayout, mBillToLayout;
    private EditText mBillTo;
    /**
     * Required and sent only under the same has_city_limit and is_overwrite_exchange_rate
     * condition that makes its layout visible.
     */
    EditText mExchangeRate;
    private LinearLayout mFromToLayout;
    /**
     * Container for the top-level question views built by FormHandler; child questions are
     * attached inside their parent's view instead.
     */
    LinearLayout questions_layout;
    /**
     * Date-range picker. Its depart_date and return_date text views are looked up by id for
     * watchers, validation, restoring and upload.
     */
    private DateS2E mDateSteView;
    private Switch mBillable;
    /**
     * Chips for group employees. Its mask view opens a picker activity, and the chips' contact ids
     * are sent as group_employee_ids.
     */
    private ChipsView mGroupEmployees;
    private EditText mKmMilesTravelled;
    private AutoCompleteTextView mDestinationCity;
    /**
     * Free-text city, shown and required only when the chosen destination text contains
     * Constants.OTHER_CITY.
     */
    EditText other_city;
    TextView groupEmployeeView;

    //tab 3
    private LinearLayout mItemizeBillLayoutParent, mItemizeBillItemLayout, mItemizeBillLayout, mNweExpenseDetails;
    private Switch mItemizeBill;
    private TextView mAddMore, mCancel;

    //bottom layout
    private LinearLayout mApproverChainLayoutParent, mCityWiseLimit, mCityWiseLimitLayout, mFinalReconcilationLayout, mMerchantBillLayout, mBillNoLayout, mGroupEmployeeLayout;
    LinearLayout mProjectableExpenseLayout, mProjectsLayout;

    /**
     * Receives the approver levels built by getApprovers and draws them when the policy has an
     * approver chain.
     */
    private Approvers_Layout mApproverChainLayout;
    /**
     * Fragment tag under which the single date picker dialog is shown.
     */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    private static final int REQUEST_PICK_FILE = 1;
    private EditText mTaxRate, mExpenseComment, mMerchant, mBillNo;
    private DatePickerDialog mDatePickerDialog;
    private ScrollView mMainScrollView;
    /**
     * Shared by the bill-date listener and DateListener. The picked date is written back into it,
     * so the dialog reopens on the last chosen day.
     */
    Time startTime;
    /**
     * Client id of an existing projectable claim, set in setMainData and used by setClintsData to
     * preselect that client once the list arrives.
     */
    String timesheetId;
    /**
     * City records from loadCountryAndCities, each with at least _id and city_name; used for the
     * id-to-name map and for handle_country_cities.
     */
    private JSONArray COUNTRY_CITIES;
    /**
     * Currency table keyed by currency code; each entry's symbol_native prefixes the budget
     * amounts shown in setAllData.
     */
    private JSONObject CURRENCY_CODES;
    Switch mProjectable;
    Spinner mProjectableExpense;
    /**
     * Upload progress bar, updated from onProgress and shown or hidden by setProgressBar.
     */
    NumberProgressBar progressBar;
    ProgressBar progressbar;
    /**
     * Loading frame around the content. Loaders move it between LOADING, SUCCESS and RETRY, and
     * its retry action calls retryLoadData.
     */
    LoadingFrameLayoutHandler handler;
    /**
     * Parsed question form for the current policy or claim, rebuilt on each FormHandler call that
     * finds question_details.
     */
    Request_Travel_Form request_travel_form;
    Context mContext;
    /*these are the views for the REIMBURSEMENT AND RECONCILIATION PART ONLY*/
    private Spinner mRequests;
    LinearLayout mRequestsLayout;
    private LinearLayout mRequestItemsLayout;
    ArrayAdapter requestsAdapter;
    private NumberProgressBar mProgressBar;
    /**
     * Hint row shown when a receipt was pre-attached from the intent in setAllData.
     */
    View mReceiptsView;
    /**
     * Lists the linked travel requests built in setAllData. Its position indexes
     * request_details_ids, and for payment_mode 3 its label also supplies the bill date.
     */
    private Spinner mTravelRequests;
    private LinearLayout mTravelRequestsLayout, mReceiptsLayout, mReceiptsContentLayout;
    private CheckBox mNote;
    /**
     * True when the intent carries resubmit_id. The post then goes to a resubmit URL, saved
     * attachments are not loaded, and the dates and travel request are locked.
     */
    boolean resubmit;
    /**
     * Holds the most recent JSON request from whichever loader ran last; each loader reassigns it
     * before queueing.
     */
    CustomJsonRequest request;

    /**
     * Edit mode. It stops the type and category spinners from reloading data, routes the post to
     * the claim's own URL and waives the required-attachment check.
     */
    boolean is_from_edit = false;
    /*
        RECEIPTS LOGIC
     */
    ArrayList<AllTypeAttachmentHandler.InterfaceForExpenseView> handlers = new ArrayList<>();
    /**
     * Set when the first receipt was pre-attached for distance_method 1; after a successful post
     * the stored GPS data is cleared.
     */
    boolean isGpsRequest = false;
    /**
     * Filled by FormHandler, which assigns both lists on every call. getExpensesList reads
     * parentQuestions.size(), so FormHandler must have run before a submit.
     */
    ArrayList<QuestionLayout> parentQuestions,childQuestions;

    /**
     * City id to city name, rebuilt in setAllData whenever city limits or travel requests need
     * names for display.
     */
    Map<String, String> map;

    /**
     * Only the toolbar, the loading frame and the edit flag are set here. Form fields are bound
     * later by initView, once the currency and city requests have succeeded, so nothing here may
     * touch them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_new_expense_and_reconcile);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // The loading frame reports retries back to this activity through retryLoadData.
        handler = findViewById(R.id.custom_layout);
        handler.setReloadHandler(this);
        // Read before initView because initView, the spinner callbacks and upload_data all branch
        // on it.
        is_from_edit = getIntent().getBooleanExtra("is_from_edit",false);
        if(is_from_edit)
            setTitle(getString(R.string.update_expense));
        // First step of the load chain: currency codes, then countries and cities, then initView.
        getCurrencyCodeData();
    }

    /**
     * Runs only from loadCountryAndCities after a successful response, so COUNTRY_CITIES is
     * already set when handle_country_cities is built below. After binding views and listeners, it
     * chooses the first data load from the intent extras.
     */
    private void initView() {
        mRequestsLayout = findViewById(R.id.requests_layout);
        mRequests = findViewById(R.id.requests);
        // Wraps reconcileRequests itself, so loadAllExpenseRequests only refills that list and
        // notifies the adapter.
        requestsAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_dropdown_item, reconcileRequests);
        mRequests.setAdapter(requestsAdapter);
        mRequests.setOnItemSelectedListener(this);

//tab 1
        mExpenseType = findViewById(R.id.expense_type);
        mExpenseType.setOnItemSelectedListener(this);
        mExpenseCategory = findViewById(R.id.expense_category);
        mExpenseCategory.setOnItemSelectedListener(this);

        //bottom layout
        mTravelRequests = findViewById(R.id.travel_requests);
        mTravelRequestsLayout = findViewById(R.id.travel_requests_layout);
        mPaymentMode = findViewById(R.id.payment_mode);
        mLimitType = findViewById(R.id.limit_type);
        mMinBudgetLimit = findViewById(R.id.budget_min_limit);
        mBudgetLimit = findViewById(R.id.budget_limit);
        mItemTitle = findViewById(R.id.item_title);
        mReconciliation = findViewById(R.id.reconciliation);
        mReceipt = findViewById(R.id.receipt);

//tab 1
        mSeparateTaxRate = findViewById(R.id.separate_tax_rate);
        mSeparateTaxRate.setOnCheckedChangeListener(this);
        mBillDate = findViewById(R.id.bill_date);
        // Bill date becomes a tap target that opens the date picker dialog.
        getDatePicker(mBillDate);
        mBillDateLayout = findViewById(R.id.bill_date_layout);
        mBillDateLayout.setOnClickListener(this);
        mAmountTitle = findViewById(R.id.amount_title);
        mAmountTitle.setOnClickListener(this);
        mAmount = findViewById(R.id.amount);
        mAmount.addTextChangedListener(this);
        mTaxRateLayout = findViewById(R.id.tax_rate_layout);
        mTaxAmountLayout = findViewById(R.id.tax_amount_layout);
        mExpenseComment = findViewById(R.id.expense_comment);

        //tab 2
        mBillable = findViewById(R.id.billable);
        mBillable.setOnCheckedChangeListener(this);
        mBillTo = findViewById(R.id.bill_to);
        mBillToLayout = findViewById(R.id.bill_to_layout);
        mGroupEmployees = findViewById(R.id.group_employees);
        mGroupEmployeeLayout = findViewById(R.id.group_employee_layout);

        //tab 3
        mItemizeBill = findViewById(R.id.itemize_bill);
        mItemizeBill.setOnCheckedChangeListener(this);
        mItemizeBill.setOnClickListener(this);
        mItemizeBillLayoutParent = findViewById(R.id.itemize_bill_layout_parent);
        mItemizeBillItemLayout = findViewById(R.id.itemize_bill_item_layout);
        mAddMore = findViewById(R.id.add_more);
        mAddMore.setOnClickListener(this);
        mItemizeBillLayout = findViewById(R.id.itemize_bill_layout);

        //bottom layout
        mNweExpenseDetails = findViewById(R.id.nwe_expense_details);
        mCancel = findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mRequestAdvanced = findViewById(R.id.request_advanced);
        mRequestAdvanced.setOnClickListener(this);
        mSaveAndNext = findViewById(R.id.save_and_next);
        mSaveAndNext.setOnClickListener(this);
        mApproverChainLayout = findViewById(R.id.approver_chain_layout);
        mApproverChainLayoutParent = findViewById(R.id.approver_chain_layout_parent);
        // The chips view's mask text acts as a button that opens the employee picker. The current
        // chips are passed in so the picker starts from them, and the result is handled in
        // onActivityResult.
        groupEmployeeView = mGroupEmployees.getMaskView();
        mShowNote = findViewById(R.id.show_note);
        questions_layout = findViewById(R.id.questions_layout);
        groupEmployeeView.setText(getResources().getString(R.string.group_employees___));

        groupEmployeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(NewExpenseAndReconcileActivity.this, ActBaseCustomJsonRequestNotify.class);
                intent.putExtra(Constants.URL, APIConstants.ALL_USER_URL);
                intent.putExtra(Constants.REQ_NOTIFY_LIST, mGroupEmployees.getSelectedChips());
                intent.putExtra(Constants.LOGIN_SECOND_PARAM, getString(R.string.start_typing_to_add_group_emp));
                startActivityForResult(intent, Constants.REQ_CO_TRAVELLERS_CODE);
            }
        });


        mDescription = findViewById(R.id.description);
        mDescriptionLayout = findViewById(R.id.description_layout);
        mSeparateTaxRateLayout = findViewById(R.id.separate_tax_rate_layout);
        mKmMilesTravelled = findViewById(R.id.km_miles_travelled);
        mKmMilesTravelledLayout = findViewById(R.id.km_miles_travelled_layout);
        mFromToLayout = findViewById(R.id.from_to_layout);
        mDestinationCityLayout = findViewById(R.id.destination_city_layout);
        mBillableLayout = findViewById(R.id.billable_layout);
        mReceiptsLayout = findViewById(R.id.receipts_layout);
        mMerchantBillLayout = findViewById(R.id.merchant_bill_layout);


        mBillNoLayout = findViewById(R.id.bill_no_layout);
        mTaxRate = findViewById(R.id.tax_rate);
        mTaxRate.addTextChangedListener(this);

        mDestinationCity = findViewById(R.id.destination_city);
        mDestinationCity.setOnItemClickListener(this);

        other_city = findViewById(R.id.other_city);
        mBillNo = findViewById(R.id.bill_no);
        mMerchant = findViewById(R.id.merchant);

        mTaxAmount = findViewById(R.id.tax_amount);
        mTaxAmount.addTextChangedListener(this);
        mTotalAmount = findViewById(R.id.total_amount);

        mMainContentView = findViewById(R.id.main_content_view);
        mCityWiseLimit = findViewById(R.id.city_wise_limit);
        mCityWiseLimitLayout = findViewById(R.id.city_wise_limit_layout);
        // Needs COUNTRY_CITIES, which the load chain guarantees before initView runs.
        handle_country_cities = new Handle_Country_Cities(this, COUNTRY_CITIES);
        mReceiptsContentLayout = findViewById(R.id.receipts_content_layout);
        progressBar = findViewById(R.id.progressBar);
        // Seeds the itemize list with one empty row. mSeparateTaxRate is bound above because
        // addMore reads its state.
        addMore();
        // Type names and their ids are kept in two parallel lists; the spinner position indexes
        // expenses_type_ids.
        expense_typeAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_dropdown_item, expenses_type_values);
        mExpenseType.setAdapter(expense_typeAdapter);
        mExpenseCategory.setOnItemSelectedListener(this);
        expense_category_list = new ArrayList<>();
        catAdapter = new AllExpenseCatAdapter(this, expense_category_list);
        mExpenseCategory.setAdapter(catAdapter);
        mExpenseCategory.setOnItemSelectedListener(this);

        mDateSteView = findViewById(R.id.date_ste_view);
        mDateSteView.setHint(getString(R.string.from), getString(R.string.to));
        mProjectableExpenseLayout = findViewById(R.id.projectable_expense_layout);
        mProjectable = findViewById(R.id.projectable);
        mProjectable.setOnCheckedChangeListener(this);
        mProjectsLayout = findViewById(R.id.projects_layout);
        mProjectableExpense = findViewById(R.id.projectable_expense);
        // Backed by clintnames; setClintsData appends to that list and notifies.
        clintsAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_dropdown_item, clintnames);
        mProjectableExpense.setAdapter(clintsAdapter);
        mExchangeRateLayout = findViewById(R.id.exchange_rate_layout);
        mExchangeRate = findViewById(R.id.exchange_rate);
        mReceiptsView = findViewById(R.id.receipts_view);

        // Both date fields get the same watcher, so whichever date is set last triggers the amount
        // calculation.
        TextView tmp = (TextView) mDateSteView.findViewById(R.id.depart_date);
        tmp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


                try {
                    // The policy is read at the moment of the change, so it always reflects the
                    // currently loaded category. A missing key only logs the JSONException and
                    // leaves the amount as it was.
                    JSONObject budget_details = jsonObject.getJSONObject("data");
                    if (budget_details.getBoolean("budget_limit")) {
                        if (budget_details.getInt("is_hard_limit") == 3) {

                            // fixed amount: derive the amount from the selected dates
                            if (((TextView) mDateSteView.findViewById(R.id.depart_date)).getText().length() > 0 && ((TextView) mDateSteView.findViewById(R.id.return_date)).getText().length() > 0) {
                                // For budget_type 3 the day count includes both ends. With
                                // getDifference giving 2 and budget_amount 50, type 3 gives (2 +
                                // 1) × 50 = "150.00"; any other type gives 2 × 50 = "100.00".
                                // Locale.US keeps a dot decimal so getAmount can parse it back.
                                if (budget_details.getInt("budget_type") == 3)
                                    mAmount.setText(String.format(Locale.US, "%02.02f", (mDateSteView.getDifference() + 1) * budget_details.getDouble("budget_amount")));
                                else
                                    mAmount.setText(String.format(Locale.US, "%02.02f", (mDateSteView.getDifference()) * budget_details.getDouble("budget_amount")));

                                // The derived amount is locked so it cannot drift from the dates;
                                // setAllData re-enables it when a new policy loads.
                                mAmount.setEnabled(false);


                            }


                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tmp = (TextView) mDateSteView.findViewById(R.id.return_date);
        tmp.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same calculation as the depart-date watcher; this one also clears an earlier
                // amount error once the amount is filled.
                try {
                    JSONObject budget_details = jsonObject.getJSONObject("data");
                    if (budget_details.getBoolean("budget_limit")) {
                        if (budget_details.getInt("is_hard_limit") == 3) {

                            // fixed amount: derive the amount from the selected dates
                            if (((TextView) mDateSteView.findViewById(R.id.depart_date)).getText().length() > 0 && ((TextView) mDateSteView.findViewById(R.id.return_date)).getText().length() > 0) {
                                if (budget_details.getInt("budget_type") == 3)
                                    mAmount.setText(String.format(Locale.US, "%02.02f", (mDateSteView.getDifference() + 1) * budget_details.getDouble("budget_amount")));
                                else
                                    mAmount.setText(String.format(Locale.US, "%02.02f", (mDateSteView.getDifference()) * budget_details.getDouble("budget_amount")));
                                mAmount.setEnabled(false);
                                mAmount.setError(null);


                            }

                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Distance-based fixed amounts. Unlike the date watchers, this does not check
        // budget_limit, only that is_hard_limit is 3.
        mKmMilesTravelled.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    JSONObject budget_details = jsonObject.getJSONObject("data");
                    // Only the fixed-amount limit type derives the amount from distance; for other
                    // types the user keeps entering the amount.
                    if (budget_details.getInt("is_hard_limit") == 3) {

                        // fixed amount: derive the amount from the travelled distance
                        if (!Constants.TextUtils_isEmpty(mKmMilesTravelled.getText().toString()) && !mKmMilesTravelled.getText().toString().equals(".")) {
                            // A lone "." is skipped above because it cannot be parsed yet.
                            // Example: 12.5 travelled at a budget_amount of 8 sets the amount to
                            // "100.00".
                            mAmount.setText(String.format(Locale.US, "%02.02f", Double.valueOf(mKmMilesTravelled.getText().toString()) * budget_details.getDouble("budget_amount")));
                            mAmount.setEnabled(false);
                            mAmount.setError(null);
                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mRequestItemsLayout = findViewById(R.id.request_items_layout);
        // Looks up the same view id as progressBar, so both fields point at one progress bar.
        mProgressBar = findViewById(R.id.progressBar);
        mNote = findViewById(R.id.note);
        mNote.setOnCheckedChangeListener(this);
        mFinalReconcilationLayout = findViewById(R.id.final_reconcilation_layout);
        mMainScrollView = findViewById(R.id.main_scroll_view);
        // Hidden by default; only the distance_method branch below shows it.
        mRequestsLayout.setVisibility(View.GONE);

        // Resubmission is detected by the presence of the extra, not by its value.
        resubmit = getIntent().hasExtra("resubmit_id");
        // Only one start path runs. Reconciling a known request comes first, then the
        // reconcilable-request picker for distance entries, then editing, and otherwise a new
        // claim starting from the expense types.
        if (getIntent().getBooleanExtra("isReconsile", false)) {
            isReconsile = true;
            obj_id = getIntent().getStringExtra(Constants.EXTRA_PARAM);
            // Loads the policy of the request's category; setAllData then continues into
            // loadItemsData because isReconsile is true.
            loadMyData(APIConstants.NEW_EXPENSE_URL2 + getIntent().getStringExtra("exp_id") + "/" + getIntent().getStringExtra("emp_id") + "?source==\'app\'");
        } else if (getIntent().hasExtra("distance_method")) {
            mRequestsLayout.setVisibility(View.VISIBLE);
            loadAllExpenseRequests();

        } else if (is_from_edit) {
            // Edit mode loads the policy first; setAllData then sets obj_id from the intent and
            // calls loadMyMainData to restore the saved values.
            loadMyData(APIConstants.NEW_EXPENSE_URL2 + getIntent().getStringExtra("exp_id") + "/" + getIntent().getStringExtra("emp_id") + "?source==\'app\'");
        } else {
            loadMyExpenseTypeData(APIConstants.USER_EXPENSE_TYPE_URL + getIntent().getStringExtra("emp_id"));
        }


    }

    /**
     * The toolbar up arrow simply closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * setAdapter and setSelection also fire this callback, so a type change reloads categories, a
     * category change reloads the policy, and a change of requests entry switches between a new
     * claim and reconciling an existing one. In edit mode the type and category branches do
     * nothing, so restored values are not replaced.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        int viewId = parent.getId();
        if (viewId == R.id.expense_type) {
            if(!is_from_edit) {
                mMainScrollView.setVisibility(View.GONE);
                // The form is hidden until the new categories and policy have loaded; setAllData
                // or setMainData shows it again.
                loadMyExpensesCategoryData(APIConstants.USER_EXPENSES_CATEGORIES_URL + getIntent().getStringExtra("emp_id") + "/" + expenses_type_ids.get(mExpenseType.getSelectedItemPosition()));
            }
        } else if (viewId == R.id.expense_category) {
            if(!is_from_edit){
                // The category's string form is used as its id in the policy URL.
                loadMyData(APIConstants.NEW_EXPENSE_URL2 + mExpenseCategory.getSelectedItem().toString() + "/" + getIntent().getStringExtra("emp_id") + "?source==\'app\'");
            }
        } else if (viewId == R.id.requests) {
            mMainScrollView.setVisibility(View.GONE);
            // Index 0 is the "new request" label that loadAllExpenseRequests adds first, so the
            // real requests start at 1. For example, position 2 reads reconcileData entry 1.
            if (position == 0) {
                isReconsile = false;
                loadMyExpenseTypeData(APIConstants.USER_EXPENSE_TYPE_URL + getIntent().getStringExtra("emp_id"));
            } else {
                try {
                    isReconsile = true;
                    // obj_id is later used by loadItemsData, loadMyMainData and attachment
                    // deletion.
                    obj_id = reconcileData.getJSONObject(position - 1).getString("_id");
                    loadMyData(APIConstants.NEW_EXPENSE_URL2 + reconcileData.getJSONObject(position - 1).getString("expense_type") + "/" + getIntent().getStringExtra("emp_id") + "?source==\'app\'");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Click dispatcher for the tooltip, cancel, both submit buttons and the itemize rows' add and
     * close actions.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.amount_title) {
            Constants.showToolTip(mAmountTitle, "Please Input the amount in the currency mentioned in the city wise budget shown above. If the city selected is not mentioned in the budget, please input the amount in the currency mentioned above the city wise limit");
        } else if (viewId == R.id.cancel) {
            finish();
        } else if (viewId == R.id.request_advanced) {
            // Submitting and closing. A null list from getExpensesList, caused by an unanswered
            // question, makes upload_data send nothing.
            if (checkValidation(jsonObject))
                upload_data(getExpensesList(), false);
            else
                Constants.showError(this, getResources().getString(R.string.some_issues_in_form));
        } else if (viewId == R.id.save_and_next) {
            // Same checks as above, but on success upload_data resets the form through setAllData
            // instead of finishing.
            if (checkValidation(jsonObject))
                upload_data(getExpensesList(), true);
            else
                Constants.showError(this, getResources().getString(R.string.some_issues_in_form));
        } else if (viewId == R.id.add_more) {
            addMore();
        } else if (viewId == R.id.item_close) {
            // The close icon's tag is its row index. Example: with rows 0, 1 and 2, closing row 1
            // removes it and the loop retags the old row 2 as 1, so later closes remove the right
            // row.
            mItemizeBillItemLayout.removeViewAt((int) view.getTag());
            for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.item_close).setTag(i);
            }
            // One row must always remain, so its close icon is hidden once it is the only row.
            if (mItemizeBillItemLayout.getChildCount() == 1) {
                mItemizeBillItemLayout.findViewById(R.id.item_close).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Marks every failing field with setError and keeps checking, so the user sees all problems at
     * once, and returns false if any check failed. Each rule reads a flag or type from the policy,
     * and each group sits in its own try so a missing policy key only skips that group.
     */
    private boolean checkValidation(JSONObject jsonObject) {
        if (jsonObject == null) {
            Constants.Toast(this, "Something went wrong please try again later");
            return false;
        }
        boolean isValidate = true;
        JSONObject budget_details = jsonObject.optJSONObject("data");

        try {


            // A payment_mode of 3 needs no form fields, so it passes at once without any checks.
            if (Integer.parseInt(budget_details.getString("payment_mode")) == 3)
            {
                return isValidate;
            }
            try {
                // Bill details are required only when payment_mode is 2 or when reconciling, which
                // are the same cases in which setAllData shows these fields.
                if (Integer.parseInt(budget_details.getString("payment_mode")) == 2 || isReconsile) {
                    if (mBillDate.getText().length() <= 0) {
                        mBillDate.setError(getString(R.string.bill_date_is_required));
                        isValidate = false;
                    }
                    if (mSeparateTaxRate.isChecked()) {
                        if (mTaxRate.getText().length() <= 0) {
                            mTaxRate.setError(getString(R.string.tax_rate_is_required));
                            isValidate = false;
                        }
                    }


                    // Each itemized row needs an amount, and the running sum is compared with the
                    // main amount after each row. Example: rows of 40 and 70 against an amount of
                    // 100 pass after the first row (40) but fail after the second (110 > 100).
                    // Non-numeric row text is logged and left out of the sum.
                    if (mItemizeBill.isChecked()) {
                        double item_amount = 0;
                        for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                            EditText amount = mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.amount);
                            if (amount.getText().toString().equals("")) {
                                amount.setError(getString(R.string.amount_is_required));
                                isValidate = false;
                            } else {
                                try {
                                    item_amount += Double.parseDouble((amount.getText().toString()));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                if (Double.parseDouble(mAmount.getText().toString()) < item_amount)
                                {
                                    Constants.showError(this, getString(R.string.total_itemize_amount_mbetta));
                                    isValidate = false;
                                }
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // Distance is required only for the distance-based budget types, the ones
                // setAllData shows the distance field for.
                if (budget_details.getInt("budget_type") == 4 || budget_details.getInt("budget_type") == 5) {
                    if (mKmMilesTravelled.getText().length() <= 0) {
                        mKmMilesTravelled.setError(getString(R.string.km_miles_is_required));
                        isValidate = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Both range dates are required for budget_type 3 or 7, where the watchers derive
                // the amount from them.
                if (budget_details.getInt("budget_type") == 3 || budget_details.getInt("budget_type") == 7) {
                    TextView tmp = (TextView) mDateSteView.findViewById(R.id.depart_date);
                    if (tmp.getText().length() <= 0) {
                        tmp.setError(getString(R.string.from_date_is_required));
                        isValidate = false;
                    }
                    tmp = (TextView) mDateSteView.findViewById(R.id.return_date);
                    if (tmp.getText().length() <= 0) {
                        tmp.setError(getString(R.string.to_date_is_required));
                        isValidate = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                // With a city limit the destination must be a listed city. If it is the "other"
                // entry, the free-text city is required as well.
                if (budget_details.getBoolean("has_city_limit")) {
                    if (mDestinationCity.getText().length() <= 0) {
                        mDestinationCity.setError(getString(R.string.destition_city_is_required));
                        isValidate = false;
                    }
                    if (handle_country_cities.isInList(mDestinationCity.getText().toString())) {
                        if (mDestinationCity.getText().toString().contains(Constants.OTHER_CITY) && other_city.getText().length() <= 0) {
                            other_city.setError(getString(R.string.this_field_is_required));
                            isValidate = false;
                        }

                    } else {
                        mDestinationCity.setError(getString(R.string.invalid_country_or_city));
                        isValidate = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // An empty value or a lone "." is rejected because neither is a usable rate.
                if (budget_details.getBoolean("has_city_limit") && budget_details.getBoolean("is_overwrite_exchange_rate")) {
                    if (mExchangeRate.getText().length() <= 0 || mExchangeRate.getText().toString().equals(".")) {
                        mExchangeRate.setError(getResources().getString(R.string.exchange_rate_required));
                        isValidate = false;
                    }
                }
            } catch (Exception e) {

            }



            // The comment is required for every payment mode that reaches this point.
            if (mExpenseComment.getText().length() <= 0) {
                mExpenseComment.setError(getString(R.string.comment_is_compulsory));
                isValidate = false;
            }
            try {
                // Bill-to is required only when receipts are required, payment_mode is 2 or the
                // claim is a reconciliation, the category is billable, and the user turned
                // billable on.
                if (budget_details.getBoolean("reconciliation_receipt_required") && (Integer.parseInt(budget_details.getString("payment_mode")) == 2 || isReconsile) && budget_details.getBoolean("is_billable") && mBillable.isChecked())
                {
                    if (mBillTo.getText().length() <= 0) {
                        mBillTo.setError(getString(R.string.billto_is_required));
                        isValidate = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mAmount.getText().length() <= 0) {
                mAmount.setError(getString(R.string.amount_is_required));
                isValidate = false;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return isValidate;
    }

    /**
     * Replaces startTime with the current moment and binds a picker listener to the view. Each
     * call starts a fresh shared Time, so only the listener created by the latest call stays
     * linked to it.
     */
    public void getDatePicker(TextView view) {

        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        view.setOnClickListener(new DateClickListener(startTime));

    }

    /**
     * Switch and checkbox dispatcher. Besides showing or hiding the related sections, it relabels
     * the save button for the final-reconciliation checkbox and starts the one-time client load
     * for projectable expenses.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int viewId = buttonView.getId();
        if (viewId == R.id.separate_tax_rate) {
            if (isChecked) {
                mTaxRateLayout.setVisibility(View.VISIBLE);
                mTaxAmountLayout.setVisibility(View.VISIBLE);

                // Tax fields in existing itemize rows follow the switch; rows added later copy its
                // state in addMore.
                for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                    mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.tax_amount_layout).setVisibility(View.VISIBLE);
                }


            } else {
                mTaxRateLayout.setVisibility(View.GONE);
                mTaxAmountLayout.setVisibility(View.GONE);

                for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                    mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.tax_amount_layout).setVisibility(View.GONE);
                }
            }
        } else if (viewId == R.id.billable) {
            if (isChecked) {
                mBillToLayout.setVisibility(View.VISIBLE);
            } else {
                mBillToLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.itemize_bill) {
            if (isChecked) {
                mItemizeBillLayout.setVisibility(View.VISIBLE);
            } else {
                mItemizeBillLayout.setVisibility(View.GONE);
            }
        } else if (viewId == R.id.note) {
            // A final reconciliation ends with a plain save, otherwise the button offers to add
            // more.
            if (isChecked) {
                mSaveAndNext.setText(getString(R.string.save));
            } else {
                mSaveAndNext.setText(getString(R.string.save_and_add_more));
            }
        } else if (viewId == R.id.projectable) {
            mProjectsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // clients are loaded once, on the first toggle
            if (isFirstTime) {
                getClintsData();
                isFirstTime = false;
            }
        }
    }

    /**
     * Converts bytes into a whole percentage. For example, 512 of 2048 bytes gives 25. The update
     * is posted to the bar so it always runs on the view's thread.
     */
    @Override
    public void onProgress(long transferredBytes, long totalSize) {
        int p = (int) ((((float) transferredBytes) / ((float) totalSize)) * 100);
        final int fp = p;
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(fp);
            }
        });
        Log.i("HelpDeskEMP ", "Uploading Progress : " + p);
    }

    /**
     * Guards against re-entry. synchronizeAll writes into the other watched fields, and each write
     * calls afterTextChanged again; the flag makes those nested calls return at once.
     */
    boolean auto_changed_text = false;

    @Override
    public void afterTextChanged(Editable s) {
        if (!auto_changed_text) {
            auto_changed_text = true;
            synchronizeAll(s);
            auto_changed_text = false;
        }
    }


    /**
     * The focused field decides the direction of the update. Example: amount 200 and rate 18 give
     * a tax amount of "36.00" and a total of "236.00". Typing a tax amount of 50 against amount
     * 200 gives a rate of "25.00". With no watched field focused, as during programmatic fills,
     * nothing is recalculated.
     */
    private void synchronizeAll(Editable s) {
        int editTextID = getFocusedID();

        if (editTextID == mAmount.getId()) {
            Double taxAmount = getTaxRate() * getAmount() / 100;
            mTaxAmount.setText(String.format(Locale.US, "%02.02f", taxAmount));

            rewritePrize();


        } else if (editTextID == mTaxRate.getId() && getAmount() > 0) {
            Double taxAmount = getTaxRate() * getAmount() / 100;
            mTaxAmount.setText(String.format(Locale.US, "%02.02f", taxAmount));
            rewritePrize();
        } else if (editTextID == mTaxAmount.getId() && getAmount() > 0) {
            Double taxRate = getTaxAmount() * 100 / getAmount();
            mTaxRate.setText(String.format(Locale.US, "%02.02f", taxRate));
            rewritePrize();
        }
    }

    /**
     * Total shown to the user is amount plus tax amount, each read through the zero-on-failure
     * getters.
     */
    private void rewritePrize() {

        mTotalAmount.setText(String.format(Locale.US, "%02.02f", getAmount() + getTaxAmount()));

    }

    /**
     * Empty or unparsable text counts as 0, so the tax and total arithmetic never throws.
     */
    private Double getAmount() {
        double tmp = 0;
        try {
            tmp = Double.parseDouble(mAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    private Double getTaxAmount() {
        double tmp = 0;
        try {
            tmp = Double.parseDouble(mTaxAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    private Double getTaxRate() {
        double tmp = 0;
        try {
            tmp = Double.parseDouble(mTaxRate.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return tmp;
    }

    /**
     * Checked in a fixed order; -1 means none of the three linked fields has focus.
     */
    int getFocusedID() {

        if (mAmount.isFocused()) {
            return mAmount.getId();
        }
        if (mTaxRate.isFocused()) {
            return mTaxRate.getId();
        }
        if (mTaxAmount.isFocused()) {
            return mTaxAmount.getId();
        }
        return -1;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Picking a destination from the dropdown shows the free-text city only for the "other" entry.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (mDestinationCity.getText().toString().contains(Constants.OTHER_CITY)) {
            other_city.setVisibility(View.VISIBLE);
        } else {
            other_city.setVisibility(View.GONE);
        }
    }

    /**
     * Called by the attachment views when a saved attachment is removed; the server delete also
     * removes the view on success.
     */
    @Override
    public void deleteAttachment(LinearLayout layout_main_file_attachment, View req, String file_id) {
        deleteFileAttachment(layout_main_file_attachment, req, file_id);
    }

    @Override
    public void compress_file(Bitmap bitmap, Bitmap.CompressFormat format, OutputStream stream) {
        // Receipt images are written at quality 90; Android ignores the quality value for lossless
        // formats such as PNG.
        bitmap.compress(format, 90, stream);
    }

    /**
     * Opens the date picker at the date held in the shared Time, writing the result back through a
     * DateListener bound to the tapped view.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener dateListener = new DateListener(v);

            // An earlier dialog is dismissed first, so at most one picker is shown.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }

            mDatePickerDialog = DatePickerDialog.newInstance(dateListener, mTime.year, mTime.month, mTime.monthDay);
            // If the fragment manager cannot be obtained, the failure is logged and no dialog is
            // shown.
            try {
                FragmentManager fm = getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    /**
     * Receives the picked date and writes it into the shared startTime and into the view that
     * opened the picker.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            startTime.year = year;
            startTime.month = monthOfYear;
            startTime.monthDay = dayOfMonth;
            // normalize resolves the new fields into epoch milliseconds, which are then formatted
            // as DD_MM_YYYY.
            long millis = startTime.normalize(true);

            String dateInString = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US).format(millis);

            TextView tv = (TextView) mView;
            tv.setText(dateInString);
            // Clears any "bill date is required" error from checkValidation.
            tv.setError(null);
        }
    }


    /**
     * Inflates one itemize row, tags its close icon with the index it will have, and gives it a
     * tax preview. Callers rely on the new row being the last child, as setMainData does when it
     * refills rows by index.
     */
    public void addMore() {
        View parent = View.inflate(this, R.layout.itemize_bill_item_layout, null);
        ImageView imageView = parent.findViewById(R.id.item_close);
        imageView.setTag(mItemizeBillItemLayout.getChildCount());
        imageView.setOnClickListener(this);
        EditText amount = parent.findViewById(R.id.amount);
        final TextView tax_amount = parent.findViewById(R.id.tax_amount);
        if (mSeparateTaxRate.isChecked()) {
            parent.findViewById(R.id.tax_amount_layout).setVisibility(View.VISIBLE);
        }
        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (((EditText) view).getText().length() > 0) {
                    double tax = 0;
                    try {
                        // Row tax is the row amount times the main tax rate over 100; for example,
                        // 80 at 5 gives "4.00". If either field is not a number, the tax stays 0
                        // and shows "0.00".
                        tax = Double.parseDouble(amount.getText().toString()) * Double.parseDouble(mTaxRate.getText().toString()) / 100;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tax_amount.setText(String.format(Locale.US, "%02.02f", tax));
                }
            }
        });
        mItemizeBillItemLayout.addView(parent);
        // findViewById on the container finds the first row's icon. Together with the new row's
        // icon, this keeps every row closable once there are two or more rows.
        if (mItemizeBillItemLayout.getChildCount() > 1) {
            mItemizeBillItemLayout.findViewById(R.id.item_close).setVisibility(View.VISIBLE);
            parent.findViewById(R.id.item_close).setVisibility(View.VISIBLE);
        }

    }


    /**
     * Routes picker results. Group employees are recognised by the result code the picker returns;
     * any other successful result goes to every receipt handler.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result is ignored.
        if (resultCode == RESULT_CANCELED) return;

        // The picker's list replaces the current chips; the mask text is cleared while any chip
        // exists and shows the placeholder again when none are left.
        if (resultCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
            mGroupEmployees.clearAllChips();
            ArrayList<Contact> data_AddressBeans = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
            for (Contact cont : data_AddressBeans) {
                mGroupEmployees.addChip(cont);
            }
            if (data_AddressBeans.size() > 0)
                groupEmployeeView.setText("");
            else
                groupEmployeeView.setText(getResources().getString(R.string.group_employees___));
        } else if (resultCode == RESULT_OK) {
            // Every receipt handler sees the same result together with its request code.
            for(int i = 0; i < handlers.size();i++){
                AllTypeAttachmentHandler.InterfaceForExpenseView handler = handlers.get(i);
                handler.onActivityResult(requestCode,resultCode,data);
            }
        }
    }

    /**
     * Turns approver_chain into a list of levels, each level a list of approver objects. Example:
     * [{approver_list:[a,b]},{approver_list:[]}] gives [[a,b]], because empty levels are dropped.
     * A malformed level is skipped, and the method returns null when the chain is absent or not an
     * array.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject jsonObject) {
        JSONArray j = null;
        if (jsonObject.has("approver_chain")) {
            try {

                j = jsonObject.getJSONArray("approver_chain");
            } catch (JSONException e) {
                return null;
            }
            ArrayList<ArrayList<JSONObject>> aprvers = new ArrayList<>();
            for (int i = 0; i < j.length(); i++) {
                try {
                    JSONArray j_level_object = ((JSONObject) j.get(i)).getJSONArray("approver_list");
                    ArrayList<JSONObject> level_objects = new ArrayList<>();
                    for (int j1 = 0; j1 < j_level_object.length(); j1++) {
                        JSONObject j3 = (JSONObject) j_level_object.get(j1);
                        level_objects.add(j3);
                    }
                    if (level_objects.size() > 0)
                        aprvers.add(level_objects);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return aprvers;
        }
        return null;
    }

    /**
     * Posts the claim as one multipart request, with text fields from expenseList and files from
     * the receipt handlers. go_next chooses between finishing and resetting the form on success; a
     * null expenseList means the question form was incomplete and nothing is sent.
     */
    public void upload_data(ArrayList<Class_KEY_Value> expenseList, boolean go_next) {
        if (expenseList != null) {
            setProgressBar(true);

            String url = APIConstants.EXPENSE_REQUEST_URL;
            // A resubmission posts to the base URL with resubmit_id appended, and an edit posts to
            // the base URL plus "/" and the claim's obj_id.
            if (resubmit) {
                url = APIConstants.EXPENSE_REQUEST_URL + getIntent().getStringExtra("resubmit_id");
            } else if (is_from_edit) {
                url = APIConstants.EXPENSE_REQUEST_URL + "/" + getIntent().getStringExtra("obj_id");
            }
            CustomMultiPartRequest request = new CustomMultiPartRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String s) {
                            setProgressBar(false);
                            Log.i("Myapp", s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // A reply without a status field is treated as a failure and its
                                // message is shown. A body that cannot be parsed shows the generic
                                // parse error.
                                if (jsonObject.has("status")) {
                                    if (jsonObject.getString("status").equals("error")) {
                                        Constants.showError(NewExpenseAndReconcileActivity.this, jsonObject.getString("message"));
                                    } else {
                                        Constants.showSuccess(NewExpenseAndReconcileActivity.this, getResources().getString(R.string.success) + " : " + jsonObject.getString("message"));
                                        if (isGpsRequest) {
                                            Constants.clearGpsData(mContext);
                                        }
                                        // Tells the expense list to reload, whichever way the
                                        // screen continues.
                                        Intent intent = new Intent();
                                        intent.setAction("expense_list.refresh");
                                        sendBroadcast(intent);
                                        if (!go_next) {
                                            Constants.showAppFeedback(NewExpenseAndReconcileActivity.this);
                                            finish();
                                        } else {
                                            // Reuses the current policy so the next entry starts
                                            // from a clean form without another policy request.
                                            setAllData(NewExpenseAndReconcileActivity.this.jsonObject);
                                        }

                                    }
                                } else {
                                    Constants.showError(NewExpenseAndReconcileActivity.this, jsonObject.getString("message"));
                                }
                            } catch (Exception e) {
                                Constants.showError(NewExpenseAndReconcileActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                            }
                        }
                    }
                    , new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    setProgressBar(false);
                    Constants.showError(NewExpenseAndReconcileActivity.this, VolleyErrorMessages.getErrorMessage(volleyError, NewExpenseAndReconcileActivity.this));
                }
            }, this);

            for (int i = 0; i < handlers.size(); i++) {
                AllTypeAttachmentHandler.InterfaceForAttachmentView handler = handlers.get(i);
                // A count of -1 from a handler stops the upload with a "required attachment"
                // toast. The progress state set above must be undone here because no request will
                // run. Edit mode is exempt.
                if (handler.getAllAttachmentCount() == -1 && !is_from_edit) {
                    Constants.Toast(this, String.format(getResources().getString(R.string._is_required_attachment),handler.getFileName()));
                    setProgressBar(false);
                    return;
                }
                ArrayList myFiles = handler.getCompressedAttachment();
                String file_id = handler.getFileId();
                for (int j = 0; j < myFiles.size(); j++) {
                    // Files are named claime_receipts[fileId][index]. For example, two files for
                    // slot "x" become claime_receipts[x][0] and claime_receipts[x][1].
                    request.addFile("claime_receipts[" + file_id + "][" + j + "]", ((MyFile) myFiles.get(j)).getPath());
                }

            }

            generateRequestWithParam(request, expenseList);
            request.setFixedStreamingMode(true);// enable multipart streaming mode
            request.setOnProgressListener(this); //implements ProgressListener interface to view uploading progress.
            // 20-second timeout and no automatic retry, so a slow upload is not posted twice.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CalnonexApplication.getInstance().addToRequestQueue(request, "posting_expenses");
        }
    }

    /**
     * Marks a post as running or finished. Both submit buttons are disabled while it runs so the
     * claim cannot be posted twice.
     */
    private void setProgressBar(boolean request_send) {
        if (request_send) {
            canSendFile = false;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            canSendFile = true;
            progressBar.setVisibility(View.GONE);
        }
        mRequestAdvanced.setEnabled(!request_send);
        mSaveAndNext.setEnabled(!request_send);
    }

    /**
     * Each pair becomes one text part; repeated keys are sent as repeated parts.
     */
    private void generateRequestWithParam(CustomMultiPartRequest request, ArrayList<Class_KEY_Value> Expense_list) {
        for (int i = 0; i < Expense_list.size(); i++) {
            request.addStringParam(Expense_list.get(i).getKey(), Expense_list.get(i).getVal());
        }
    }

    /**
     * Builds the fields of the upload in a fixed order: category and employee, mode-specific
     * fields, linked travel request, reconciliation markers, then question answers. The answers
     * come last because an unanswered required question makes the whole method return null. It
     * reads the current policy from jsonObject.
     */
    public ArrayList<Class_KEY_Value> getExpensesList() {

        ArrayList<Class_KEY_Value> expenseList = new ArrayList<>();

        JSONObject budget_details = jsonObject.optJSONObject("data");
        expenseList.add(new Class_KEY_Value("applicability", expenses_type_ids.get(mExpenseType.getSelectedItemPosition()).toString()));
        expenseList.add(new Class_KEY_Value("expense_type", mExpenseCategory.getSelectedItem().toString()));

        expenseList.add(new Class_KEY_Value("emp_id", getIntent().getStringExtra("emp_id")));
        try {
            expenseList.add(new Class_KEY_Value("multiple_bill", budget_details.getBoolean("is_multiple_bill")));
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // payment_mode 3 sends only a bill date taken from the chosen travel request. The text
            // before the first space of its label is the departure date that setAllData wrote as
            // DD_MMM_YYYY1, and it is re-parsed into DD_MM_YYYY1.
            if (budget_details.getString("payment_mode").equals("3")) {
                expenseList.add(new Class_KEY_Value("travel_planner_id", ""));
                String tmp = mTravelRequests.getSelectedItem().toString();
                expenseList.add(new Class_KEY_Value("bill_date", Constants.StringToDate(tmp.substring(0, tmp.indexOf(" ")), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY1)));
            } else {

                expenseList.add(new Class_KEY_Value("expense_comment", mExpenseComment.getText().toString()));

                // Reimbursements and reconciliations send bill details, itemized rows and the
                // projectable choice. Other modes are sent as advance requests.
                if (Integer.parseInt(budget_details.getString("payment_mode")) == 2 || isReconsile)
                {
                    expenseList.add(new Class_KEY_Value("is_reconcile_request", true));
                    expenseList.add(new Class_KEY_Value("bill_date", Constants.StringToDate(mBillDate.getText().toString(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)));
                    expenseList.add(new Class_KEY_Value("expense_date", "01-01-1970"));
                    expenseList.add(new Class_KEY_Value("bill_no", mBillNo.getText().toString()));
                    expenseList.add(new Class_KEY_Value("merchant_name", mMerchant.getText().toString()));
                    expenseList.add(new Class_KEY_Value("is_itemized", String.valueOf(mItemizeBill.isChecked())));
                    expenseList.add(new Class_KEY_Value("is_tax_seprate", String.valueOf(mSeparateTaxRate.isChecked())));
                    // Itemized rows are sent with their child index as array position, matching
                    // the order on screen.
                    if (mItemizeBill.isChecked()) {
                        for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                            expenseList.add(new Class_KEY_Value("itemize_details[" + i + "][itemize_amount]", ((EditText) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.amount)).getText().toString()));

                            if (mSeparateTaxRate.isChecked())
                                expenseList.add(new Class_KEY_Value("itemize_details[" + i + "][itemize_tax]", ((TextView) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.tax_amount)).getText().toString()));
                            expenseList.add(new Class_KEY_Value("itemize_details[" + i + "][reimbursement]", ((CheckBox) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.reconcilation)).isChecked()));
                            expenseList.add(new Class_KEY_Value("itemize_details[" + i + "][billable]", mBillable.isChecked()));
                            expenseList.add(new Class_KEY_Value("itemize_details[" + i + "][remark]", ((EditText) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.remark)).getText().toString()));
                        }
                    }
                    try {
                        if (budget_details.getBoolean("is_projectable_expense")) {
                            if (mProjectable.isChecked()) {
                                expenseList.add(new Class_KEY_Value("projectable_expense", true));
                                // clintIds runs parallel to the client spinner, so the selected
                                // position gives the client id.
                                expenseList.add(new Class_KEY_Value("timesheet", clintIds.get(mProjectableExpense.getSelectedItemPosition())));
                            } else {
                                expenseList.add(new Class_KEY_Value("projectable_expense", false));
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    expenseList.add(new Class_KEY_Value("is_reconcile_request", false));
                    expenseList.add(new Class_KEY_Value("is_advance_request", true));
                }

                try {
                    // Distance is sent only for the distance-based budget types.
                    if (budget_details.getInt("budget_type") == 4 || budget_details.getInt("budget_type") == 5) {
                        expenseList.add(new Class_KEY_Value("distance", mKmMilesTravelled.getText().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Range dates are converted from the on-screen DD_MM_YYYY into DD_MM_YYYY1.
                    if (budget_details.getInt("budget_type") == 3 || budget_details.getInt("budget_type") == 7) {
                        expenseList.add(new Class_KEY_Value("from_date", Constants.StringToDate(((TextView) mDateSteView.findViewById(R.id.depart_date)).getText().toString(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)));
                        expenseList.add(new Class_KEY_Value("to_date", Constants.StringToDate(((TextView) mDateSteView.findViewById(R.id.return_date)).getText().toString(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (budget_details.getBoolean("has_city_limit")) {
                        // The city id comes from the typed or picked destination text through
                        // handle_country_cities.
                        expenseList.add(new Class_KEY_Value("stay_city_name", handle_country_cities.getId(mDestinationCity.getText().toString())));
                        if (mDestinationCity.getText().toString().contains(Constants.OTHER_CITY)) {
                            expenseList.add(new Class_KEY_Value("other_cities", other_city.getText().toString()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With separate tax, the rate and tax amount are sent as numbers and the total as
                // displayed. Without it, the total equals the amount and tax_rate is the text form
                // of JSONObject.NULL.
                if (mSeparateTaxRate.isChecked()) {
                    expenseList.add(new Class_KEY_Value("amount_without_tax", mAmount.getText().toString()));
                    try {
                        expenseList.add(new Class_KEY_Value("tax_rate", Double.parseDouble(mTaxRate.getText().toString())));
                        expenseList.add(new Class_KEY_Value("tax_amount", Double.parseDouble(mTaxAmount.getText().toString())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    expenseList.add(new Class_KEY_Value("total_amount", mTotalAmount.getText().toString()));
                } else {
                    expenseList.add(new Class_KEY_Value("amount_without_tax", mAmount.getText().toString()));
                    expenseList.add(new Class_KEY_Value("total_amount", mAmount.getText().toString()));
                    expenseList.add(new Class_KEY_Value("tax_rate", String.valueOf(JSONObject.NULL)));
                }
                expenseList.add(new Class_KEY_Value("expense_billable", mBillable.isChecked()));
                if (mBillable.isChecked()) {
                    expenseList.add(new Class_KEY_Value("expense_bill_to", mBillTo.getText().toString()));
                }
                try {
                    // Group employees are sent for group-request categories in every payment mode
                    // except 1.
                    if (budget_details.getBoolean("is_group_request") && Integer.parseInt(budget_details.getString("payment_mode")) != 1)
                    {
                        for (int i = 0; i < mGroupEmployees.getChips().size(); i++) {
                            expenseList.add(new Class_KEY_Value("group_employee_ids[" + i + "]", mGroupEmployees.getChips().get(i).getContact().getId()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // When editing, each receipt handler adds its own fields describing the
                // attachments already saved.
                if(is_from_edit){
                    for(int i = 0; i <handlers.size();i++){
                        AllTypeAttachmentHandler.InterfaceForExpenseView handler = handlers.get(i);
                        for(int j= 0 ; j < handler.getAttachmentDetails().size();j++){
                            expenseList.add(handler.getAttachmentDetails().get(j));
                        }
                    }
                }
                try {
                    if (budget_details.getBoolean("has_city_limit") && budget_details.getBoolean("is_overwrite_exchange_rate")) {
                        expenseList.add(new Class_KEY_Value("exchange_rate", mExchangeRate.getText().toString()));
                    }
                } catch (Exception e) {

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Needs request_details_ids from setAllData, whose order matches the travel-request
            // spinner.
            if (jsonObject.getJSONArray("request_details").length() > 0) {
                expenseList.add(new Class_KEY_Value("travel_id", request_details_ids.get(mTravelRequests.getSelectedItemPosition())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A reconciliation links back to the advance request loaded by setMainData and marks
        // whether this is the final one.
        if (isReconsile) {
            if (advance_request_id != null) {
                expenseList.add(new Class_KEY_Value("advance_request_id", advance_request_id));
            }
            expenseList.add(new Class_KEY_Value("is_final_request", mNote.isChecked()));
        }

        // A null here means a required question is unanswered; setUpSendingData has already shown
        // which one.
        ArrayList<calnonex.android.customComponents.Class_KEY_Value> Form_data = setUpSendingData();
        if(Form_data != null) {
            // The template id is taken from the first top-level question.
            if (parentQuestions.size() > 0) {
                expenseList.add(new Class_KEY_Value("template_id", parentQuestions.get(0).q.form_id));
            }
            for (int i = 0; i < Form_data.size(); i++) {
                expenseList.add(new Class_KEY_Value(Form_data.get(i).getKey(), Form_data.get(i).getVal()));
            }
            try {
                if(getIntent().hasExtra("start_location")) {
                    expenseList.add(new Class_KEY_Value("start_location", getIntent().getStringExtra("start_location")));
                    expenseList.add(new Class_KEY_Value("end_location", getIntent().getStringExtra("end_location")));
                }
            }catch (Exception e)
            {

            }
            return expenseList;
        }else
        {
            return null;
        }
    }

    /**
     * lastApi names the step that was running when loading failed. Each success moves it forward
     * before the next request starts, so a retry repeats only the failed step.
     */
    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int retryCode) {
        switch (lastApi) {
            case -1:
                getCurrencyCodeData();
                break;
            case 0:
                loadCountryAndCities();
                break;
            case 1:
                loadMyExpenseTypeData(APIConstants.USER_EXPENSE_TYPE_URL + getIntent().getStringExtra("emp_id"));
                break;
            case 2:
                // The category step is retried for the first expense type, matching the automatic
                // load in loadMyExpenseTypeData.
                loadMyExpensesCategoryData(APIConstants.USER_EXPENSES_CATEGORIES_URL + getIntent().getStringExtra("emp_id") + "/" + expenses_type_ids.get(0));
                break;
            case 3:
                loadMyData(APIConstants.NEW_EXPENSE_URL2 + mExpenseCategory.getSelectedItem().toString() + "/" + getIntent().getStringExtra("emp_id") + "?source==\'app\'");
                break;
            case 4:
                getClintsData();
                break;


        }
    }

    /**
     * Second step of the load chain. Binding the views waits until the city list is stored,
     * because initView builds the city helper from it.
     */
    public void loadCountryAndCities() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.COUNTRY_CITIES_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {

                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        COUNTRY_CITIES = jsonObject.getJSONArray("data");
                        // lastApi is moved forward before initView so a failure in the next load
                        // retries that step, not this one.
                        lastApi = 1;
                        initView();

                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "loadCountryAndCities");
    }


    /*
        START

        REIMBURSEMENT AND RECONCILIATION
     */
    ArrayList<String> reconcileRequests = new ArrayList<>();
    /**
     * Raw request objects in the same order as reconcileRequests, but offset by one because of the
     * "new request" label.
     */
    JSONArray reconcileData;
    boolean isReconsile = false;
    /**
     * Id of the request being reconciled or edited; it is part of the item, detail and
     * attachment-delete URLs.
     */
    private String obj_id = "";

    /**
     * Shows the existing items of the request being reconciled, numbered from 1, and then loads
     * the request itself through loadMyMainData.
     */
    public void loadItemsData() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_REQUESTS_URL + obj_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        // "data" is read as a string and re-parsed into an array.
                        JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                        mRequestItemsLayout.removeAllViews();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject j = jsonArray.getJSONObject(i);
                            CustomExpenseView customExpenseView = new CustomExpenseView(NewExpenseAndReconcileActivity.this, j, i + 1);
                            mRequestItemsLayout.addView(customExpenseView);
                        }
                        // Main data is requested only after the item list has been drawn.
                        loadMyMainData();


                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Fetches the saved request by obj_id and restores it. setMainData fills the fields before
     * FormHandler builds the question views from the same data.
     */
    public void loadMyMainData() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_REQUEST_URL + "/" + obj_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        setMainData(jsonObject.getJSONObject("data"));
                        FormHandler(jsonObject.getJSONObject("data"));

                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Id of the loaded request, sent back as advance_request_id when reconciling.
     */
    String advance_request_id;

    /**
     * Fills the form from a saved request. The type and category spinners are reduced to that
     * single entry and locked. Each field is restored in its own try, so a missing key skips only
     * that field. Editing also restores attachments and itemize rows and relabels the submit
     * button.
     */
    private void setMainData(JSONObject jsonObject) {
        try {
            advance_request_id = jsonObject.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        expenses_type_values.clear();
        expenses_type_ids.clear();
        try {
            expenses_type_values.add(Constants.ExpensesType(Integer.parseInt(jsonObject.getString("applicability")), this));
            expenses_type_ids.add(Integer.parseInt(jsonObject.getString("applicability")));
            expense_typeAdapter.notifyDataSetChanged();
            mExpenseType.setEnabled(false);

            expense_category_list.clear();
            expense_category_list.add(new Class_Expense_Cat(jsonObject.getString("expense_category_name"), jsonObject.getString("expense_type")));
            catAdapter.notifyDataSetChanged();
            mExpenseCategory.setEnabled(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // setChecked(true) fires onCheckedChanged, which may start the client request.
            // timesheetId is set right after, before that asynchronous response can use it for
            // preselection.
            if (jsonObject.getBoolean("projectable_expense")) {
                mProjectable.setChecked(true);
                timesheetId = jsonObject.getJSONObject("timesheet").getString("_id");
            } else {
                mProjectable.setChecked(false);
            }
        } catch (Exception e) {

        }

        // For distance entries (distance_method 1 or 2), setAllData has already set the bill date
        // from the intent, so it is not overwritten here.
        if (getIntent().getIntExtra("distance_method", -1) != 1 && getIntent().getIntExtra("distance_method", -1) != 2) {
            try {
                mBillDate.setText(Constants.StringToDate(jsonObject.getString("bill_date"), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (is_from_edit) {
            try {
                mKmMilesTravelled.setText(jsonObject.getString("distance"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mExchangeRate.setText(jsonObject.getString("exchange_rate"));
            } catch (Exception e) {
            }
            try {
                mExpenseComment.setText(jsonObject.getString("expense_comment"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mSeparateTaxRate.setChecked(jsonObject.getBoolean("is_tax_seprate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mItemizeBill.setChecked(jsonObject.getBoolean("is_itemized"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String tmp = jsonObject.getString("bill_no");
                if(!Constants.TextUtils_isEmpty(tmp))
                    mBillNo.setText(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String tmp = jsonObject.getString("merchant_name");
                if(!Constants.TextUtils_isEmpty(tmp))
                    mMerchant.setText(tmp);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mBillable.setChecked(jsonObject.getBoolean("expense_billable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ((TextView)mDateSteView.findViewById(R.id.depart_date)).setText(Constants.StringToDate(jsonObject.getString("from_date"),Constants.DD_MMM_YYYY1,Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ((TextView)mDateSteView.findViewById(R.id.return_date)).setText(Constants.StringToDate(jsonObject.getString("to_date"),Constants.DD_MMM_YYYY1,Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mBillDate.setText(Constants.StringToDate(jsonObject.getString("bill_date"),Constants.DD_MMM_YYYY1,Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mBillTo.setText(jsonObject.getString("expense_bill_to"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mTotalAmount.setText(jsonObject.getString("total_amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mAmount.setText(jsonObject.getString("amount_without_tax"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mTaxRate.setText(jsonObject.getString("tax_rate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mTaxAmount.setText(jsonObject.getString("tax_amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Saved attachments are matched to receipt slots by file id. On resubmission they are
            // not loaded, so files must be attached again.
            if(jsonObject.has("expense_attachment") && !resubmit){
                try {
                    JSONObject attachment = jsonObject.getJSONObject("expense_attachment");
                    for(AllTypeAttachmentHandler.InterfaceForExpenseView CustomView : handlers){
                        if(attachment.has(CustomView.getFileId())){
                            CustomView.setAttachmentWithJson(attachment.getJSONArray(CustomView.getFileId()));
                            CustomView.setDeleteAttachment(this);
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            if (jsonObject.has("itemize_details")) {
                JSONArray itemize_details = null;
                try {
                    itemize_details = jsonObject.getJSONArray("itemize_details");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Rows are rebuilt from scratch. Each addMore appends one row, so child i is the
                // row for item i; per-row tax is not restored here.
                mItemizeBillItemLayout.removeAllViews();
                for (int i = 0; itemize_details.length() > i; i++) {
                    JSONObject item = null;
                    try {
                        item = itemize_details.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addMore();
                    View view = mItemizeBillItemLayout.getChildAt(i);

                    try {
                        ((TextView) view.findViewById(R.id.amount)).setText(item.getString("itemize_amount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    try {
                        ((CheckBox) view.findViewById(R.id.reconcilation)).setChecked(item.getBoolean("reimbursement"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ((TextView) view.findViewById(R.id.remark)).setText(item.getString("remark"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Resubmission keeps the travel request and dates fixed, shown faded at alpha 0.6.
            if (resubmit) {
                mTravelRequests.setEnabled(false);
                mDateSteView.setIsClickable(false);
                mBillDateLayout.setEnabled(false);
                mBillDate.setEnabled(false);


                mTravelRequests.setAlpha(0.6f);

                mDateSteView.setAlpha(0.6f);
                mBillDateLayout.setAlpha(0.6f);
                mBillDate.setAlpha(0.6f);
                mRequestAdvanced.setText(getResources().getString(R.string.re_submit));
            } else {
                mRequestAdvanced.setText(getResources().getString(R.string.update));
            }
            // Edit and resubmit allow only one submit action.
            mSaveAndNext.setVisibility(View.GONE);
        }
        mMainScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Lists the current user's requests that can still be reconciled and match the intent's
     * distance_method. request_from_date is today and request_to_date is 30 days earlier (30 × 24
     * × 60 × 60 = 2,592,000 seconds). Each kept request gets a label built from its category, type
     * and raised_on field.
     */
    public void loadAllExpenseRequests() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        Calendar calendar = Calendar.getInstance();
        String Date = "?request_from_date=" + Constants.TimeStampToString((calendar.getTimeInMillis() / 1000), Constants.DD_MM_YYYY1) + "&request_to_date=" + Constants.TimeStampToString((calendar.getTimeInMillis() / 1000) - (30 * 24 * 60 * 60), Constants.DD_MM_YYYY1);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.All_EXPENSE_REQUEST_URL + Date, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("data");
                        reconcileRequests.clear();
                        reconcileData = new JSONArray();

                        // The first entry always starts a new request; onItemSelected relies on
                        // this offset.
                        reconcileRequests.add(getResources().getString(R.string.new_request));

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            // Three filters apply: the entry belongs to the logged-in user,
                            // CheckPaymentStatus reports it as reconcilable, and its
                            // distance_method equals the one in the intent.
                            if (object.getString("emp_id").equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID)))
                                if (new CheckPaymentStatus(object, NewExpenseAndReconcileActivity.this).isReconcile() && object.has("distance_method") && getIntent().getIntExtra("distance_method", -1) == object.getInt("distance_method")) {
                                    String method = "";
                                    method += object.getString("expense_category_name");

                                    method += "(" + Constants.ExpensesType(object.getInt("travel_expense"), NewExpenseAndReconcileActivity.this) + ") ";
                                    method += ", " + object.getString("raised_on");

                                    reconcileRequests.add(method);
                                    reconcileData.put(object);
                                }
                        }

                        requestsAdapter.notifyDataSetChanged();
                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Refills the expense types and then loads the categories of the first type. The form stays
     * hidden until a policy has loaded.
     */
    public void loadMyExpenseTypeData(String url) {
        mMainScrollView.setVisibility(View.GONE);
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("data");
                        expenses_type_values.clear();
                        expenses_type_ids.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            try {
                                expenses_type_values.add(jsonObject.getString("value"));
                                expenses_type_ids.add(jsonObject.getInt("id"));

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                        ((ArrayAdapter) mExpenseType.getAdapter()).notifyDataSetChanged();

                        // Categories are loaded only when at least one type came back; lastApi is
                        // moved forward first so a failure retries the category step.
                        if (expenses_type_ids.size() > 0) {
                            lastApi = 2;
                            loadMyExpensesCategoryData(APIConstants.USER_EXPENSES_CATEGORIES_URL + getIntent().getStringExtra("emp_id") + "/" + expenses_type_ids.get(0));
                        }

                        isDataLoaded = true;
                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");

    }

    /**
     * Loads, filters and sorts the categories of one type, selects the first, and loads its
     * policy. An empty result shows the error message instead of a form.
     */
    public void loadMyExpensesCategoryData(String url) {
        // Re-enables the spinners that setMainData may have locked.
        mExpenseType.setEnabled(true);
        mExpenseCategory.setEnabled(true);
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("data");
                        expense_category_list.clear();
                        for (int i = 0; i < array.length(); i++) {

                            JSONObject j = array.getJSONObject(i);
                            try {
                                // For distance entries only payment_method 2 categories with the
                                // same distance_method (and not 3) are kept. Example: with intent
                                // distance_method 1, {payment_method 2, distance_method 1} is kept
                                // and {payment_method 1, distance_method 1} is dropped. Without
                                // such an intent, categories with distance_method 1 or 2 are kept
                                // only for payment_method 1, and all others are kept.
                                if (getIntent().getIntExtra("distance_method", -1) == 1 || getIntent().getIntExtra("distance_method", -1) == 2) {
                                    if (j.getInt("payment_method") == 2 && j.has("distance_method")) {
                                        if (j.getInt("distance_method") != 3 && getIntent().getIntExtra("distance_method", -1) == j.getInt("distance_method"))
                                            expense_category_list.add(new Class_Expense_Cat(j));
                                    }
                                } else {
                                    if (j.has("distance_method") && (j.getInt("distance_method") == 1 || j.getInt("distance_method") == 2)) {
                                        if (j.getInt("payment_method") == 1)
                                            expense_category_list.add(new Class_Expense_Cat(j));
                                    } else {
                                        expense_category_list.add(new Class_Expense_Cat(j));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Sorted by lower-cased name, so case does not affect the order.
                        Collections.sort(expense_category_list, new Comparator<Class_Expense_Cat>() {
                            @Override
                            public int compare(Class_Expense_Cat i, Class_Expense_Cat j) {
                                return i.name.toLowerCase().compareTo(j.name.toLowerCase());
                            }
                        });
                        catAdapter.notifyDataSetChanged();
                        // Selection index 0 is what the policy load below uses.
                        mExpenseCategory.setSelection(0);
                        if (expense_category_list.size() > 0) {
                            lastApi = 3;
                            findViewById(R.id.error_message).setVisibility(View.GONE);
                            loadMyData(APIConstants.NEW_EXPENSE_URL2 + expense_category_list.get(0)._id + "/" + getIntent().getStringExtra("emp_id") + "?source==\'app\'");
                        } else {
                            findViewById(R.id.error_message).setVisibility(View.VISIBLE);
                        }
                        isDataLoaded = true;
                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Parallel raw lists: a type's name and id share the same index, which is also the spinner
     * position.
     */
    ArrayList expenses_type_values = new ArrayList(), expenses_type_ids = new ArrayList();

    Boolean isDataLoaded = false;

    /**
     * Fetches one category's policy and hands it to setAllData. The response is stored in
     * jsonObject first so that the watchers, validation and upload read the new policy.
     */
    public void loadMyData(String url) {

        getCacheDir().deleteOnExit();
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        jsonObject = new JSONObject();
                        jsonObject = response;
                        setAllData(response);

                    } else {
                        Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, "", error);
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Resets the form and reshapes it for the policy in response, then continues the chain:
     * reconciliation goes to loadItemsData, edit goes to loadMyMainData, and a new claim just
     * shows the form. It can throw when "data" is missing or the distance block finds no
     * budget_type.
     */
    public void setAllData(JSONObject response) throws JSONException {
        // In edit mode the question form is built later from the saved request in loadMyMainData.
        if(!is_from_edit)
            FormHandler(response);
        // Clearing runs before the policy rules below set visibility, locks and prefilled values.
        reInitialize();
        JSONObject jsonObject = response.getJSONObject("data");
        mRequestItemsLayout.removeAllViews();
        // Unlocked first, because an earlier fixed-amount policy may have locked it.
        mAmount.setEnabled(true);
        try {
            // No budget is shown for payment_mode 3 or when the policy has no budget limit.
            if (jsonObject.getString("payment_mode").equals("3") || !jsonObject.getBoolean("budget_limit")) {
                mBudgetLimit.setText(getString(R.string.na));
                mMinBudgetLimit.setText(getString(R.string.na));
            } else {
                int limit_mode = 0;
                try {
                    limit_mode = jsonObject.getInt("is_hard_limit");
                } catch (Exception e) {

                }
                // The limit label follows is_hard_limit: 1 soft, 2 hard, 3 fixed amount; a missing
                // or other value shows not applicable.
                switch (limit_mode) {
                    case 1:
                        mLimitType.setText(getResources().getString(R.string.soft_limit));
                        break;
                    case 2:
                        mLimitType.setText(getResources().getString(R.string.hard_limit));
                        break;
                    case 3:
                        mLimitType.setText(getResources().getString(R.string.fixed_amount));
                        break;
                    default:
                        mLimitType.setText(getResources().getString(R.string.na));
                        break;
                }
                String b_curr_cod;
                // The currency symbol comes from CURRENCY_CODES; an empty code shows no symbol.
                // Example: budget_amount 500 displays as symbol + "500.0" followed by the budget
                // type label.
                if (jsonObject.getString("budget_curency") != null && !(jsonObject.getString("budget_curency").equals(""))) {
                    b_curr_cod = CURRENCY_CODES.getJSONObject(jsonObject.getString("budget_curency")).getString("symbol_native");
                } else {
                    b_curr_cod = "";
                }


                mBudgetLimit.setText(b_curr_cod+jsonObject.getDouble("budget_amount"));
                mBudgetLimit.append(" " + Constants.BudgetType(jsonObject.getInt("budget_type"), this));
                if (jsonObject.has("budget_min_amount"))
                    mMinBudgetLimit.setText(b_curr_cod+jsonObject.getDouble("budget_min_amount"));
                else
                    mMinBudgetLimit.setText(b_curr_cod+"0");
                mMinBudgetLimit.append(" " + Constants.BudgetType(jsonObject.getInt("budget_type"), this));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Button texts follow payment_mode: 1 offers an advance request, 3 a submit, and any
            // other value a save.
            if (Integer.parseInt(jsonObject.getString("payment_mode"))==1)
            {
                mItemTitle.setText(getString(R.string.reconciliation));
                mRequestAdvanced.setText(getString(R.string.request_advanced));
            } else if (Integer.parseInt(jsonObject.getString("payment_mode"))==3)
            {
                mRequestAdvanced.setText(getString(R.string.submit));
            } else
            {
                mItemTitle.setText(getString(R.string.reimbursement));
                mRequestAdvanced.setText(getString(R.string.save));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (isReconsile)
            mSaveAndNext.setText(getString(R.string.save_and_add_more));
        else
            mRequestAdvanced.setVisibility(View.VISIBLE);

        try {
            mPaymentMode.setText(Constants.PaymentMode(Integer.parseInt(jsonObject.getString("payment_mode")), this));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Grey cancel mark when payment_mode is 3 or reconciliation is not required.
            if (jsonObject.getString("payment_mode").equals("3") || !jsonObject.getBoolean("reconciliation_required")) {
                mReconciliation.setImageResource(R.drawable.ic_cancel);
                mReconciliation.setColorFilter(Color.parseColor("#cccccc"));
            } else {
                mReconciliation.setImageResource(R.drawable.ic_approved_status);
                mReconciliation.clearColorFilter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            if (jsonObject.getString("payment_mode").equals("3") || !jsonObject.getBoolean("reconciliation_receipt_required")) {
                mReceipt.setImageResource(R.drawable.ic_cancel);
                mReceipt.setColorFilter(Color.parseColor("#cccccc"));
            } else {
                mReceipt.setImageResource(R.drawable.ic_approved_status);
                mReceipt.clearColorFilter();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mReceipt.setImageResource(R.drawable.ic_cancel);
            mReceipt.setColorFilter(Color.parseColor("#cccccc"));
        }
        try {
            // Java groups this as (not mode 3 and budget limit and city limit) or non-empty
            // request_details, so the map is rebuilt whenever either later use needs city names.
            if (!jsonObject.getString("payment_mode").equals("3") && jsonObject.getBoolean("budget_limit") && jsonObject.getBoolean("has_city_limit") || response.getJSONArray("request_details").length() > 0) {
                // city id -> city name lookup
                map = new HashMap<>();

                for (int i = 0; i < COUNTRY_CITIES.length(); i++) {
                    try {
                        map.put(COUNTRY_CITIES.getJSONObject(i).getString("_id"), COUNTRY_CITIES.getJSONObject(i).getString("city_name"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }


            }
        } catch (JSONException e) {
            // A missing key still rebuilds the map, so later lookups have names to work with.
            map = new HashMap<>();

            for (int i = 0; i < COUNTRY_CITIES.length(); i++) {
                try {
                    map.put(COUNTRY_CITIES.getJSONObject(i).getString("_id"), COUNTRY_CITIES.getJSONObject(i).getString("city_name"));
                } catch (JSONException e1) {
                }
            }


        }
        try {
            if (!jsonObject.getString("payment_mode").equals("3") && jsonObject.getBoolean("budget_limit") && jsonObject.getBoolean("has_city_limit")) {
                mCityWiseLimitLayout.setVisibility(View.VISIBLE);
                mCityWiseLimit.removeAllViews();

                // Each city limit becomes one line of city name, three spaces, symbol and amount.
                for (int i = 0; i < jsonObject.getJSONArray("city_budget_limit").length(); i++) {
                    TextView textView = new TextView(this);
                    JSONObject j = jsonObject.getJSONArray("city_budget_limit").getJSONObject(i);

                    String b_curr_code = "";
                    try {
                        b_curr_code = CURRENCY_CODES.getJSONObject(j.getString("budget_curency")).getString("symbol_native");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    textView.setText(map.get(jsonObject.getJSONArray("city_budget_limit").getJSONObject(i).getString("city_name")) + "   " + b_curr_code + jsonObject.getJSONArray("city_budget_limit").getJSONObject(i).getDouble("budget_amount"));
                    mCityWiseLimit.addView(textView);
                }
            } else {
                mCityWiseLimitLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();

        }

        try {
            // A JSON null read with getString arrives as the text "null", so that text also hides
            // the description.
            if (jsonObject.has("category_description") && !jsonObject.getString("category_description").equals("null") && jsonObject.getString("category_description") != null) {
                try {
                    mDescription.setText(jsonObject.getString("category_description"));
                    mDescriptionLayout.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();

                }
            } else {
                mDescriptionLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // The note is shown only for the date-range budget types.
            if (jsonObject.getInt("budget_type") == 3 || jsonObject.getInt("budget_type") == 7) {
                mShowNote.setVisibility(View.VISIBLE);
            } else {
                mShowNote.setVisibility(View.GONE);

            }
        } catch (JSONException e) {
            mShowNote.setVisibility(View.GONE);

        }
        try {
            // Each element is an array of legs for one travel request. The label starts from the
            // last leg's departure, and when there are several legs it adds the first leg's
            // departure plus both legs' cities. The id saved for upload is the first leg's _id.
            JSONArray array = response.getJSONArray("request_details");
            if (array.length() > 0) {
                mTravelRequestsLayout.setVisibility(View.VISIBLE);
                // The two lists are replaced together and stay parallel to the spinner positions.
                request_details = new ArrayList<>();
                request_details_ids = new ArrayList<>();
                for (int i = 0; i < array.length(); i++) {
                    JSONArray array1 = array.getJSONArray(i);
                    String s = "";
                    s += Constants.StringToDate(array1.getJSONObject(array1.length() - 1).getString("requested_departure_date"), Constants.DD_MM_YYYY1, Constants.DD_MMM_YYYY1);
                    if (array1.length() > 1) {
                        s += " " + getResources().getString(R.string.to) + " " + Constants.StringToDate(array1.getJSONObject(0).getString("requested_departure_date"), Constants.DD_MM_YYYY1, Constants.DD_MMM_YYYY1);
                    }
                    s += ", ";

                    s += map.get(array1.getJSONObject(array1.length() - 1).getString("source_city")) + " - " + map.get(array1.getJSONObject(array1.length() - 1).getString("destination_city"));

                    if (array1.length() > 1) {
                        s += " - " + map.get(array1.getJSONObject(0).getString("source_city")) + " - " + map.get(array1.getJSONObject(0).getString("destination_city"));
                    }

                    request_details.add(s);
                    request_details_ids.add(array1.getJSONObject(0).getString("_id"));
                }
                ArrayAdapter mArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_dropdown_item, request_details);
                mTravelRequests.setAdapter(mArrayAdapter);
            } else {
                mTravelRequestsLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        try {
            // payment_mode 3 hides the main form card; only the travel request, type and category
            // remain.
            if (Integer.parseInt(jsonObject.getString("payment_mode")) == 3) {
                mMainContentView.setVisibility(View.GONE);
                mSeparateTaxRateLayout.setVisibility(View.GONE);
            } else {
                mMainContentView.setVisibility(View.VISIBLE);
                // The final-reconciliation checkbox exists only when reconciling.
                if (isReconsile)
                    mFinalReconcilationLayout.setVisibility(View.VISIBLE);
                else
                    mFinalReconcilationLayout.setVisibility(View.GONE);

                try {
                    // Reimbursement and reconciliation show the bill fields. A fixed-amount policy
                    // locks the amount. It is prefilled with budget_amount (for example 250 gives
                    // "250.00"), except for the distance and date types, whose watchers derive it.
                    if (Integer.parseInt(jsonObject.getString("payment_mode")) == 2 || isReconsile) {
                        mSeparateTaxRateLayout.setVisibility(View.VISIBLE);
                        mItemizeBillLayoutParent.setVisibility(View.VISIBLE);
                        mBillNoLayout.setVisibility(View.VISIBLE);
                        mMerchantBillLayout.setVisibility(View.VISIBLE);
                        if (jsonObject.getBoolean("budget_limit") && jsonObject.getInt("is_hard_limit") == 3) {
                            mAmount.setEnabled(false);

                            if (!(jsonObject.getInt("budget_type") == 4 || jsonObject.getInt("budget_type") == 5 || jsonObject.getInt("budget_type") == 3 || jsonObject.getInt("budget_type") == 7))
                                mAmount.setText(String.format(Locale.US, "%02.02f", jsonObject.getDouble("budget_amount")));
                        } else {
                            mAmount.setEnabled(true);
                        }
                    } else {
                        // Other modes hide the bill fields. A fixed amount is prefilled and locked
                        // except for the date types 3 and 7.
                        mSeparateTaxRateLayout.setVisibility(View.GONE);
                        mItemizeBillLayoutParent.setVisibility(View.GONE);
                        mBillNoLayout.setVisibility(View.GONE);
                        mMerchantBillLayout.setVisibility(View.GONE);
                        if (jsonObject.getBoolean("budget_limit") && jsonObject.getInt("is_hard_limit") == 3 && jsonObject.getInt("budget_type") != 3 && jsonObject.getInt("budget_type") != 7) {
                            mAmount.setText(String.format(Locale.US, "%02.02f", jsonObject.getDouble("budget_amount")));
                            mAmount.setEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    // Distance types hide save-and-next. The hint asks for miles for type 4 and
                    // kilometres for type 5.
                    if (jsonObject.getInt("budget_type") == 4 || jsonObject.getInt("budget_type") == 5) {
                        mKmMilesTravelledLayout.setVisibility(View.VISIBLE);
                        mSaveAndNext.setVisibility(View.GONE);
                        if (jsonObject.getInt("budget_type") == 4)
                            mKmMilesTravelled.setHint(getResources().getString(R.string.enter_in_miles));
                        else
                            mKmMilesTravelled.setHint(getResources().getString(R.string.enter_in_km));
                    } else {
                        mSaveAndNext.setVisibility(View.VISIBLE);
                        mKmMilesTravelledLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mKmMilesTravelledLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }

                try {
                    // Date-range types show the range picker with a limit of 3 for type 7 and 0
                    // for type 3, and drop any dates from the last entry.
                    if (jsonObject.getInt("budget_type") == 3 || jsonObject.getInt("budget_type") == 7) {
                        mFromToLayout.setVisibility(View.VISIBLE);
                        if (jsonObject.getInt("budget_type") == 7)
                            mDateSteView.setLimit(3);
                        else
                            mDateSteView.setLimit(0);

                        mDateSteView.clearDates();
                    } else {
                        mFromToLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (jsonObject.getBoolean("has_city_limit")) {
                        mDestinationCityLayout.setVisibility(View.VISIBLE);

                        ArrayList<String> tmp = new ArrayList<String>();
                        // applicability 2 offers only domestic cities; any other value offers only
                        // international ones.
                        if (jsonObject.getInt("applicability") == 2) {
                            tmp = handle_country_cities.getOnly_domestic();
                        } else {
                            tmp = handle_country_cities.getOnly_international();
                        }
                        ArrayAdapter countryCitiesAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner_dropdown_item, tmp);
                        mDestinationCity.setAdapter(countryCitiesAdapter);
                    } else {
                        mDestinationCityLayout.setVisibility(View.GONE);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDestinationCityLayout.setVisibility(View.GONE);

                }
                try {
                    if (jsonObject.getBoolean("has_city_limit") && jsonObject.getBoolean("is_overwrite_exchange_rate"))
                        mExchangeRateLayout.setVisibility(View.VISIBLE);
                    else
                        mExchangeRateLayout.setVisibility(View.GONE);

                } catch (Exception e) {
                    mExchangeRateLayout.setVisibility(View.GONE);
                }
                try {
                    // getInt accepts the mode whether the JSON holds it as a number or as numeric
                    // text.
                    if (jsonObject.getInt("payment_mode") == 2 || isReconsile) {
                        if (jsonObject.getBoolean("is_billable"))
                            mBillableLayout.setVisibility(View.VISIBLE);
                        else
                            mBillableLayout.setVisibility(View.GONE);

                    } else {
                        mBillableLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mBillableLayout.setVisibility(View.GONE);
                }
                // The projectable option is offered only for reimbursement or reconciliation, and
                // only when the category allows it.
                if (Integer.parseInt(jsonObject.getString("payment_mode")) == 2 || isReconsile) {
                    try
                    {
                        if (jsonObject.getBoolean("is_projectable_expense")) {
                            mProjectableExpenseLayout.setVisibility(View.VISIBLE);
                        } else
                            mProjectableExpenseLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        mProjectableExpenseLayout.setVisibility(View.GONE);
                    }

                } else {
                    mProjectableExpenseLayout.setVisibility(View.GONE);

                }
                try {


                    // When receipts are not required, receipt_names is replaced with an empty
                    // array, so no receipt slots are built.
                    if (jsonObject.getBoolean("reconciliation_receipt_required")) {


                    } else {
                        try {
                            jsonObject.put("receipt_names", new JSONArray());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Receipt slots are rebuilt from scratch, and handlers is cleared together
                    // with the views so the two stay in step.
                    if (jsonObject.getBoolean("reconciliation_receipt_required") && (Integer.parseInt(jsonObject.getString("payment_mode")) == 2 || isReconsile)) {
                        mReceiptsContentLayout.removeAllViews();
                        handlers.clear();
                        if (jsonObject.has("receipt_names") && jsonObject.getJSONArray("receipt_names").length() > 0) {
                            mReceiptsLayout.setVisibility(View.VISIBLE);
                            mReceiptsView.setVisibility(View.GONE);
                            isGpsRequest = false;
                            // Each receipt view gets a distinct id starting at 30, one higher per
                            // slot. A slot whose initialisation throws InvalidRequestCodeException
                            // is left out.
                            int id = 30;
                            for (int i = 0; i < jsonObject.getJSONArray("receipt_names").length(); i++) {
                                try {
                                    ExpenseFileAttachment expenseFileAttachment = new ExpenseFileAttachment(this);
                                    expenseFileAttachment.initialiseWithJSON(jsonObject.getJSONArray("receipt_names").getJSONObject(i), id);
                                    expenseFileAttachment.initView(this, this);
                                    // pre-attach the bills passed in by the caller
                                    try {
                                        if (i == 0 && (getIntent()).getIntExtra("distance_method", 0) == 1) {
                                            MyFile file = new MyFile(((Uri) getIntent().getParcelableExtra(Constants.BILL_PATH)).getPath());
                                            file.setImageCompressable(true, true);
                                            file.setConstString(file.getName());
                                            expenseFileAttachment.addAttachment(file);
                                            mReceiptsView.setVisibility(View.VISIBLE);
                                            isGpsRequest = true;
                                        } else if (getIntent().getIntExtra("distance_method", 0) == 2 && i == 0 || i == 1) {
                                            // The first two slots take the files passed as
                                            // bill_path1 and bill_path2. Any failure while reading
                                            // these extras is swallowed and the slot stays empty.
                                            if (i == 0) {
                                                MyFile file = new MyFile(((Uri) getIntent().getParcelableExtra("bill_path1")).getPath());
                                                file.setImageCompressable(true, false);
                                                file.setConstString(file.getName());
                                                expenseFileAttachment.addAttachment(file);
                                            } else {
                                                MyFile file = new MyFile(((Uri) getIntent().getParcelableExtra("bill_path2")).getPath());
                                                file.setImageCompressable(true, false);
                                                file.setConstString(file.getName());
                                                expenseFileAttachment.addAttachment(file);
                                            }
                                            mReceiptsView.setVisibility(View.VISIBLE);
                                        } else if (i == 0 && getIntent().hasExtra(Constants.BILL_PATH)) {
                                            MyFile file = new MyFile(((Uri) getIntent().getParcelableExtra(Constants.BILL_PATH)).getPath());
                                            file.setImageCompressable(true, true);
                                            file.setConstString(file.getName());
                                            expenseFileAttachment.addAttachment(file);
                                        }
                                    } catch (Exception e) {
                                    }
                                    // Registered only after any pre-attachment, so the handler's
                                    // state already includes the passed file.
                                    handlers.add(expenseFileAttachment.getFileHandler());
                                    mReceiptsContentLayout.addView(expenseFileAttachment);

                                    id++;
                                } catch (InvalidRequestCodeException e) {
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            mReceiptsContentLayout.removeAllViews();
                            handlers.clear();
                            mReceiptsLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mReceiptsContentLayout.removeAllViews();
                        handlers.clear();
                        mReceiptsLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mReceiptsContentLayout.removeAllViews();
                    handlers.clear();
                    mReceiptsLayout.setVisibility(View.GONE);
                }

                try {
                    // Group employees are shown only for reimbursement or reconciliation
                    // categories that are group requests.
                    if (Integer.parseInt(jsonObject.getString("payment_mode")) == 2 || isReconsile) {
                        if (jsonObject.getBoolean("is_group_request")) {
                            mGroupEmployeeLayout.setVisibility(View.VISIBLE);
                        } else {
                            mGroupEmployeeLayout.setVisibility(View.GONE);
                        }
                    } else {
                        mGroupEmployeeLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mGroupEmployeeLayout.setVisibility(View.GONE);

                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The approver chain is drawn only when it has at least one level.
            if (jsonObject.getJSONArray("approver_chain").length() > 0) {
                mApproverChainLayoutParent.setVisibility(View.VISIBLE);


                mApproverChainLayout.generateApproversLayout(getApprovers(jsonObject));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Distance entries launched with trip data prefill and lock the bill date, distance and
        // merchant, and derive the amount.
        if(getIntent().getIntExtra("distance_method",-1) ==1 || getIntent().getIntExtra("distance_method",-1) ==2 ){
            if(jsonObject.getInt("budget_type") ==4 || jsonObject.getInt("budget_type") ==5){
                // The intent date is converted from DD_MMMM_YYYY; if that gives empty text,
                // today's date is used.
                mBillDate.setText(Constants.StringToDate(getIntent().getStringExtra(Constants.BILL_DATE),Constants.DD_MMMM_YYYY,Constants.DD_MM_YYYY));
                if(Constants.TextUtils_isEmpty(mBillDate.getText())) {
                    mBillDate.setText(Constants.TimeStampToString(Calendar.getInstance().getTimeInMillis() / 1000,Constants.DD_MM_YYYY));
                }
                mBillDate.setEnabled(false);
                if(jsonObject.getInt("budget_type") ==4) {
                    // For type 4, whose field hint asks for miles, the passed distance is
                    // multiplied by 5/8. For example, 16 becomes "10.00".
                    mKmMilesTravelled.setText(String.format(Locale.US, "%02.02f", getIntent().getDoubleExtra(Constants.ODO_DISTANCE, 0) * 5/8));
                }else
                {
                    mKmMilesTravelled.setText(String.format(Locale.US, "%02.02f", getIntent().getDoubleExtra(Constants.ODO_DISTANCE, 0)));
                }
                if(jsonObject.getBoolean("budget_limit")){
                    try {
                        // With a budget limit the amount is distance × budget_amount. Example:
                        // 10.00 at 3 gives "30.00".
                        mAmount.setText(String.format(Locale.US, "%02.02f", Double.parseDouble(mKmMilesTravelled.getText().toString()) * jsonObject.getDouble("budget_amount")));
                    }catch (NumberFormatException e)
                    {
                        e.printStackTrace();
                    }
                    catch (JSONException e)
                    {
                        e.printStackTrace();
                    }
                }
                mKmMilesTravelled.setEnabled(false);
                mMerchant.setText(getIntent().getStringExtra(Constants.MERCHANT_DESC));
                mMerchant.setEnabled(false);
                mBillNo.setText(getIntent().getStringExtra(Constants.BILL_NO));
            }else
            {
                // Other categories unlock fields that a previous distance policy may have locked.
                mMerchant.setEnabled(true);
                mKmMilesTravelled.setEnabled(true);
                mBillDate.setEnabled(true);
            }
        }else
        {
            mMerchant.setEnabled(true);
            mKmMilesTravelled.setEnabled(true);
            mBillDate.setEnabled(true);

        }
        // Final step of the chain. Reconciliation loads the request's items, edit restores the
        // saved claim, and a new claim only needs the form shown.
        if (isReconsile)
        {
            loadItemsData();
        }
        else
        {
            if(is_from_edit){
                obj_id = getIntent().getStringExtra("obj_id");
                loadMyMainData();
            }else {
                handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                mMainScrollView.setVisibility(View.VISIBLE);
            }
        }

    }
    /*
        END

        REIMBURSEMENT AND RECONCILIATION
     */


    public void reInitialize() {
        // Clears the form for a fresh entry. Merchant, bill date and amount fall back to the
        // intent's extras when present, so each new entry after save-and-next starts from the same
        // passed values. It also leaves exactly one empty itemize row, and switching the toggles
        // off hides their dependent sections through onCheckedChanged.
        Intent intent = getIntent();

        if (intent.hasExtra(Constants.MERCHANT_DESC)) {
            mMerchant.setText(intent.getStringExtra(Constants.MERCHANT_DESC));
        } else {
            mMerchant.setText("");
        }

        if (intent.hasExtra(Constants.BILL_DATE)) {
            mBillDate.setText(Constants.StringToDate(intent.getStringExtra(Constants.BILL_DATE), Constants.DD_MMMM_YYYY, Constants.DD_MM_YYYY));
        } else {
            mBillDate.setText("");
        }

        if (intent.hasExtra(Constants.BILL_AMOUNT)) {
            mAmount.setText(intent.getStringExtra(Constants.BILL_AMOUNT));
        } else {
            mAmount.setText("");
        }
        mExpenseComment.setText("");
        mGroupEmployees.clearAllChips();
        mGroupEmployeeLayout = findViewById(R.id.group_employee_layout);
        groupEmployeeView.setText(getString(R.string.group_employees) + "...");
        mKmMilesTravelled.setText("");
        mKmMilesTravelledLayout.setVisibility(View.GONE);
        mFromToLayout.setVisibility(View.GONE);
        mTaxRate.setText("");
        mDestinationCity.setText("");
        other_city.setText("");
        mBillNo.setText("");
        mTaxAmount.setText("");
        mTotalAmount.setText("");
        mReceiptsContentLayout.removeAllViews();
        // handlers is cleared together with the receipt views; setAllData rebuilds both when
        // receipts apply.
        handlers.clear();
        mItemizeBillItemLayout.removeAllViews();
        mSeparateTaxRate.setChecked(false);
        mBillable.setChecked(false);
        mItemizeBill.setChecked(false);
        addMore();
        mDateSteView.clearDates();


    }

    @Override
    public void trackerCode() {
        // Sends one analytics screen view. The company name is used as a custom dimension and,
        // together with the user email, as the client id.
        Log.i("Analytics", getCompanyName() + " Screen: New Expense Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: New Expense Activity Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "New Expense Activity Page", null);
    }

    /**
     * Builds the question form when data has question_details. Top-level questions are added to
     * questions_layout with a coloured marker. Child questions are kept aside, tagged with their
     * question id, and attached inside their parent only when a saved answer names them. Without
     * questions both lists are emptied, so setUpSendingData returns an empty list.
     */
    public void FormHandler(JSONObject data) {
        if(data.has("question_details")) {
            questions_layout.setVisibility(View.VISIBLE);
            request_travel_form = new Request_Travel_Form(data);
            childQuestions = new ArrayList<>();
            parentQuestions = new ArrayList<>();
            int color = getResources().getColor(R.color.app_toolbar_end_color);

            questions_layout.removeAllViews();
            // A null or empty question list hides the section.
            if (request_travel_form.questions != null ? (request_travel_form.questions.size() > 0) : false) {
                questions_layout.setVisibility(View.VISIBLE);
                for (int i = 0; i < request_travel_form.questions.size(); i++) {
                    QuestionLayout tmp = new QuestionLayout(this);
                    tmp.generateFormFromQuestion(request_travel_form.questions.get(i), this);
                    tmp.setTag(request_travel_form.questions.get(i)._id);
                    if (request_travel_form.questions.get(i).hasParent) {
                        childQuestions.add(tmp);
                    } else {
                        tmp.findViewById(R.id.left_view).setBackgroundColor(color);
                        parentQuestions.add(tmp);
                        questions_layout.addView(tmp, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    }
                }
            } else {
                questions_layout.setVisibility(View.GONE);
            }


            // Saved answers on parent questions bring their follow-up questions back into view.
            for (int i = 0; i < parentQuestions.size(); i++) {
                ArrayList<String> pre_checked_answer = parentQuestions.get(i).answered_Options;
                if (pre_checked_answer != null ? pre_checked_answer.size() > 0 : false) {
                    showQuestionViews(parentQuestions.get(i).sub_questions, pre_checked_answer);
                }
            }
        }else
        {
            questions_layout.setVisibility(View.GONE);
            childQuestions = new ArrayList<>();
            parentQuestions = new ArrayList<>();
        }

    }

    /**
     * Attaches follow-up questions into activeform. A child question is shown when its question
     * _id appears among the given answer strings; a null or empty answer list adds nothing.
     */
    @Override
    public void showQuestionViews(LinearLayout activeform, ArrayList<String> pre_checked_answer) {
        if (pre_checked_answer != null) {
            if (pre_checked_answer.size() > 0) {
                for (int i = 0; i < pre_checked_answer.size(); i++) {
                    for (int j = 0; j < childQuestions.size(); j++) {
                        QuestionLayout tmp = childQuestions.get(j);
                        if (tmp != null) {
                            if (tmp.getTag() != null && tmp.getTag().equals(pre_checked_answer.get(i))) {
                                activeform.addView(tmp);
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Collects answers from every top-level question and from each child question that is
     * currently attached. Detached follow-ups are skipped, so hidden questions are never required.
     * A null answer means the question is unfilled; the method then names it in a toast and
     * returns null, which stops the upload.
     */
    private ArrayList<calnonex.android.customComponents.Class_KEY_Value> setUpSendingData() {
        ArrayList<calnonex.android.customComponents.Class_KEY_Value> Form_data = new ArrayList<>();


        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<calnonex.android.customComponents.Class_KEY_Value> tmp = parentQuestions.get(i).getQuestionAnswer(false);
            if (tmp == null) {
                Constants.Toast(this, getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            }
            mergeJSON(Form_data, tmp);
        }
        for (int i = 0; i < childQuestions.size(); i++) {
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<calnonex.android.customComponents.Class_KEY_Value> tmp = childQuestions.get(i).getQuestionAnswer(false);
                if (tmp == null) {
                    Constants.Toast(this, getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                }
                mergeJSON(Form_data, tmp);
            }
        }
        return Form_data;
    }

    /**
     * Appends without removing duplicates, so repeated keys are sent as repeated fields.
     */
    private void mergeJSON(ArrayList<calnonex.android.customComponents.Class_KEY_Value> Form_data, ArrayList<calnonex.android.customComponents.Class_KEY_Value> tmp) {
        Form_data.addAll(tmp);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every receipt handler sees each permission result and its request code.
        for(int i = 0; i < handlers.size();i++){
            handlers.get(i).onPermissionsResult(requestCode,permissions,grantResults);
        }
    }


    /**
     * First step of the load chain. Without the stored expense-policy preference it stops at once
     * and shows a retry asking the user to log in again, sending no request. The response is
     * stored as the currency table and the chain moves on to countries and cities.
     */
    public void getCurrencyCodeData() {

        if (CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy").equals("")) {
            handler.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.do_logout_and_login_once));
            return;
        }
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.CURRENCY_CODE_URL, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            CURRENCY_CODES = response;
                            lastApi = 0;
                            loadCountryAndCities();
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }
                , this);
        // 20-second timeout with no automatic retry; the retry button re-runs this step through
        // lastApi.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Loading Travel & Expenses Card data");
    }

    /**
     * Fetches the employee's clients for projectable expenses. lastApi is set before the request
     * so a failure retries this call.
     */
    public void getClintsData() {
        lastApi = 4;
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest jsonRequest = new CustomJsonRequest(Request.Method.GET, APIConstants.TIMEDHEET_EMPLOYEE_CLIENTS, null, new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("Myapp", response.toString());
                        try {
                            if (response.getString("status").equals("success")) {
                                // Starts as an empty object, so a missing "data" adds no clients
                                // instead of failing.
                                JSONObject d = new JSONObject();
                                try {
                                    d = response.getJSONObject("data");

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                setClintsData(d);

                            } else {
                                Constants.showError(NewExpenseAndReconcileActivity.this, response.getString("message"));
                            }
                            handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                        } catch (Exception e) {
                            Log.i("Myapp", "Error " + e.getMessage());
                            handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, NewExpenseAndReconcileActivity.this));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                        VolleyLog.d("Error", "Error: " + error.getMessage());
                    }
                }
                , this);
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(jsonRequest, "Loading Employee Clients data");
    }
    /*
        START FILE UPLOAD
     */
    boolean canSendFile = true;
    /**
     * Load step to retry: -1 currencies, 0 cities, 1 types, 2 categories, 3 policy, 4 clients.
     */
    int lastApi = -1;


    /**
     * Deletes one saved attachment of request obj_id and removes its view on success. The server's
     * message is shown whether or not the delete succeeded.
     */
    public void deleteFileAttachment(final LinearLayout container, final View view, final String file_name) {
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.EXPENSE_ATTACHMENT + "/" + obj_id + "/" + file_name, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        container.removeView(view);
                    }
                    Constants.showError(NewExpenseAndReconcileActivity.this,response.getString("message"));

                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    Constants.showError(NewExpenseAndReconcileActivity.this,e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.showError(NewExpenseAndReconcileActivity.this,  VolleyErrorMessages.getErrorMessage(error, NewExpenseAndReconcileActivity.this));

            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Travel request labels and ids from setAllData, parallel to the travel-request spinner.
     */
    ArrayList<String> request_details;
    ArrayList<String> request_details_ids;

    /*
        END FILE UPLOAD
     */


    /*

            PROJECTABLE

     */
    boolean isFirstTime = true;

    /**
     * Client labels and ids kept in the same order; setClintsData appends to both and skips
     * entries that lack a field.
     */
    ArrayList<String> clintnames = new ArrayList<>();
    ArrayList<String> clintIds = new ArrayList<>();
    ArrayAdapter clintsAdapter;

    /**
     * Each key of d is a client id and its object gives a "client_name - job_name" label. Because
     * getClintsData runs only on the first toggle, the lists are filled once.
     */
    public void setClintsData(JSONObject d) {
        Iterator<String> x = d.keys();
        while (x.hasNext()) {
            JSONObject j = null;
            String i = x.next();
            try {
                j = d.getJSONObject(i);
                clintnames.add(j.getString("client_name") + " - " + j.getString("job_name"));
                clintIds.add(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        clintsAdapter.notifyDataSetChanged();
        // Preselects the saved client; an exception from setSelection, such as for a missing id,
        // is caught and logged.
        if(timesheetId!=null)
            try {
                mProjectableExpense.setSelection(clintIds.indexOf(timesheetId));
            }catch (Exception e)
            {
                e.printStackTrace();
            }

    }

}
