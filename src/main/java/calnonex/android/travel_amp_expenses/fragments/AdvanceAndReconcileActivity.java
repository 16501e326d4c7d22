/*
 * Drives one expense or advance form whose layout follows a policy fetched from the server, then
 * posts it with its receipts. Loading runs as a chain of requests: currency codes, then countries
 * and cities, then initView, then expense types, categories and the chosen category's policy,
 * which setAllData applies to the form. The policy response is kept in jsonObject, and the text
 * watchers, checkValidation and getExpensesList all read its "data" object. lastApi records how
 * far the chain got so retryLoadData can restart from that point. Edit and reconcile modes then
 * load the saved request through loadMyMainData, with loadItemsData running first in reconcile
 * mode.
 */
package calnonex.android.travel_amp_expenses.fragments;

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
 * A single activity that implements every listener itself, so each shared callback (onClick,
 * onItemSelected, onCheckedChanged, afterTextChanged) tells its sources apart by view id or by the
 * focused field. Policy values decide which sections show. In this class payment_mode is compared
 * with 1, 2 and 3, budget_type with 3, 4, 5 and 7, and is_hard_limit with 1, 2 and 3.
 */
public class AdvanceAndReconcileActivity extends AbstractActBaseCustomJsonRequest implements AdapterView.OnItemSelectedListener,
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, Response.ProgressListener, TextWatcher, AdapterView.OnItemClickListener, QuestionLayout.QuestionChildHandler, DeleteAttachment, AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
    private static final int REQUEST_PICK_FILE = 1;
    /**
     * Fragment tag used each time the bill date picker dialog is shown through the support
     * fragment manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Spinner labels for expense types. Index i here matches index i in expenses_type_ids, and the
     * spinner position is used to index the id list.
     */
    ArrayList expenses_type_values = new ArrayList();
    ArrayList expenses_type_ids = new ArrayList();
    Boolean isDataLoaded = false;
    /**
     * Last loading step that finished: -1 before the currency codes arrive, then 0 (currency), 1
     * (cities), 2 (types), 3 (categories), 4 (clients). retryLoadData maps each value back to the
     * request it should repeat.
     */
    int lastApi = -1;
    /**
     * City id to city_name lookup built from COUNTRY_CITIES in setAllData. It labels city budget
     * limits and travel request routes.
     */
    Map<String, String> map;
    ProgressBar progressbar;
    /**
     * Cleared while a multipart upload is in flight and set again when it ends; setProgressBar is
     * the only code that changes it.
     */
    boolean canSendFile = true;
    /**
     * Raw currency response, keyed by currency code, where each entry carries "symbol_native".
     * setAllData prefixes budget amounts with that symbol.
     */
    private JSONObject CURRENCY_CODES;
    /**
     * Array of city objects with "_id" and "city_name". initView needs it before building
     * Handle_Country_Cities, which is why the view setup waits for loadCountryAndCities.
     */
    private JSONArray COUNTRY_CITIES;
    private LinearLayout mRequestItemsLayout;
    private NumberProgressBar mProgressBar;
    /**
     * Whole response of the last successful loadMyData call, or null before one arrives. Its
     * "data" object is the policy that the watchers, checkValidation and getExpensesList read.
     * setAllData writes into that same object.
     */
    private JSONObject jsonObject;
    private EditText mAmount, mTaxAmount;
    private Spinner mExpenseType, mTravelRequests;
    private TextView mBillDate;
    private LinearLayout mBillDateLayout, mTaxRateLayout, mTaxAmountLayout, mKmMilesTravelledLayout, mFromToLayout, mDestinationCityLayout, mBillableLayout, mGroupEmployeeLayout, mItemizeBillItemLayout, mTravelRequestsLayout;
    LinearLayout mExchangeRateLayout;
    private EditText mExpenseComment, mMerchant, mBillNo, mKmMilesTravelled, mTaxRate, mBillTo;
    EditText other_city, mExchangeRate;
    private Button mRequestAdvanced, mSaveAndNext;
    private Switch mBillable, mSeparateTaxRate, mItemizeBill;
    private LinearLayout mItemizeBillLayoutParent, mItemizeBillLayout, mMerchantBillLayout, mNweExpenseDetails, mApproverChainLayoutParent, mCityWiseLimitLayout, mBillToLayout, mReceiptsContentLayout, mDescriptionLayout;
    LinearLayout mRequestsLayout;
    private Spinner mRequests;
    private LinearLayout mFinalReconcilationLayout;
    private ImageView mReconciliation, mReceipt;
    private TextView mPaymentMode;
    private TextView mDescription;
    private TextView mMinBudgetLimit;
    private TextView mBudgetLimit;
    private TextView mLimitType;
    private TextView mItemTitle;
    private TextView mCancel;
    private TextView mAmountTitle;
    private AutoCompleteTextView mDestinationCity;
    private Spinner mExpenseCategory;
    private DateS2E mDateSteView;
    private TextView mTotalAmount;
    private LinearLayout mBillNoLayout, mCityWiseLimit, mReceiptsLayout, mSeparateTaxRateLayout;
    private Approvers_Layout mApproverChainLayout;
    LinearLayout questions_layout;
    private CheckBox mNote;
    private CardView mMainContentView;
    private ScrollView mMainScrollView;
    NumberProgressBar progressBar;

    Handle_Country_Cities handle_country_cities;
    LoadingFrameLayoutHandler handler;

    /**
     * Holds whichever JSON request was created last. Each loader overwrites it before queuing.
     */
    CustomJsonRequest request;

    /**
     * Parallel lists from the policy's request_details: readable route labels for the travel
     * request spinner, and the matching ids sent as travel_id.
     */
    ArrayList<String> request_details, request_details_ids;
    ArrayAdapter clintsAdapter;
    ArrayAdapter requestsAdapter;
    ArrayAdapter expense_typeAdapter;
    AllExpenseCatAdapter catAdapter;
    ArrayList<Class_Expense_Cat> expense_category_list;
    /**
     * Pending advances listed in the requests spinner. Spinner position p maps to index p - 1 here
     * because position 0 is the new request label.
     */
    JSONArray reconcileData;
    Switch mProjectable;
    Spinner mProjectableExpense;
    LinearLayout mProjectsLayout, mProjectableExpenseLayout;
    TextView mShowNote;
    /**
     * Re-entrancy guard for afterTextChanged. synchronizeAll writes into the other linked amount
     * fields, and without the flag each write would start another synchronisation.
     */
    boolean auto_changed_text = false;
    /**
     * Labels for the requests spinner. Entry 0 is always the new request label, added by
     * loadAllInofficeRequests before any pending advance.
     */
    ArrayList<String> reconcileRequests = new ArrayList<>();
    /**
     * True while an existing advance is being reconciled. It widens most of the payment_mode 2
     * rules in setAllData, checkValidation and getExpensesList to this mode as well.
     */
    boolean isReconsile = false;
    /**
     * Id of the existing request. It is used in the items, main data and attachment delete URLs.
     */
    private String obj_id = "";

    /**
     * Parallel lists for the projectable expense spinner: "client_name - job_name" labels and the
     * timesheet ids sent as timesheet.
     */
    ArrayList<String> clintnames = new ArrayList<>();
    ArrayList<String> clintIds = new ArrayList<>();
    /**
     * Timesheet id saved on an edited request. setClintsData selects it once the client list
     * arrives.
     */
    String timesheetId;
    /**
     * Makes the client list load only on the first toggle of the projectable switch; later toggles
     * only show or hide the spinner.
     */
    boolean isFirstTime = true;
    boolean is_from_edit = false;
    /**
     * One handler per receipt slot, in slot order. They receive activity and permission results
     * and provide the files to upload. The list is cleared whenever the receipt views are rebuilt.
     */
    ArrayList<AllTypeAttachmentHandler.InterfaceForExpenseView> handlers = new ArrayList<>();
    private ChipsView mGroupEmployees;
    /**
     * True when the intent carries resubmit_id. setMainData then keeps saved attachments off the
     * slots and locks the date and travel request fields.
     */
    boolean resubmit;
    /**
     * Question views from FormHandler. Parents sit in questions_layout. Children stay detached
     * until showQuestionViews attaches them under an answered parent, and only attached children
     * are sent.
     */
    ArrayList<QuestionLayout> childQuestions, parentQuestions;
    Request_Travel_Form request_travel_form;
    View mReceiptsView;
    /**
     * Shared date state for the bill date picker. DateListener writes each chosen date back into
     * it, so the next picker opens on the last chosen day.
     */
    Time startTime;
    /**
     * At most one picker dialog is tracked; DateClickListener dismisses the previous one before
     * showing a new one.
     */
    private DatePickerDialog mDatePickerDialog;
    TextView groupEmployeeView;

    /**
     * Id of the saved request, read in setMainData. In reconcile mode it is sent back as
     * advance_request_id.
     */
    String advance_request_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The sequence starts here. getCurrencyCodeData leads on to loadCountryAndCities and then
        // initView, so every view field below stays null until those two requests succeed.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advance_and_reconcile);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Loading overlay that shows progress and retry states. Registering this activity as its
        // reload handler sends retry taps to retryLoadData.
        handler = (LoadingFrameLayoutHandler) findViewById(R.id.custom_layout);
        handler.setReloadHandler(this);
        // Edit mode loads a saved expense. It also stops the type and category spinners from
        // reloading data when their selection changes.
        is_from_edit = getIntent().getBooleanExtra("is_from_edit", false);
        if (is_from_edit) {
            setTitle(getString(R.string.update_expense));
        }
        getCurrencyCodeData();
    }

    /**
     * Binds every view and attaches the shared listeners, then chooses the first data load from
     * the intent extras. It must run only after COUNTRY_CITIES is set, because
     * Handle_Country_Cities is built from it.
     */
    private void initView() {

        mRequestsLayout = (LinearLayout) findViewById(R.id.requests_layout);
        mRequests = (Spinner) findViewById(R.id.requests);
        // The adapter shares the reconcileRequests list, so appending to that list and then
        // notifying the adapter updates the spinner without creating a new adapter.
        requestsAdapter = new ArrayAdapter(this, R.layout.custom_spinner_dropdown_item, reconcileRequests);
        mRequests.setAdapter(requestsAdapter);
        mRequests.setOnItemSelectedListener(this);
        mExpenseType = (Spinner) findViewById(R.id.expense_type);
        mExpenseType.setOnItemSelectedListener(this);
        mExpenseCategory = (Spinner) findViewById(R.id.expense_category);
        mExpenseCategory.setOnItemSelectedListener(this);
        mTravelRequests = (Spinner) findViewById(R.id.travel_requests);
        mTravelRequestsLayout = (LinearLayout) findViewById(R.id.travel_requests_layout);
        mPaymentMode = (TextView) findViewById(R.id.payment_mode);
        mLimitType = (TextView) findViewById(R.id.limit_type);
        mMinBudgetLimit = (TextView) findViewById(R.id.budget_min_limit);
        mBudgetLimit = (TextView) findViewById(R.id.budget_limit);
        mItemTitle = (TextView) findViewById(R.id.item_title);
        mReconciliation = (ImageView) findViewById(R.id.reconciliation);
        mReceipt = (ImageView) findViewById(R.id.receipt);
        mSeparateTaxRate = (Switch) findViewById(R.id.separate_tax_rate);
        mSeparateTaxRate.setOnCheckedChangeListener(this);
        mBillDate = (TextView) findViewById(R.id.bill_date);
        // Only the bill date gets the picker; the from and to dates are handled inside DateS2E.
        getDatePicker(mBillDate);
        mBillDateLayout = (LinearLayout) findViewById(R.id.bill_date_layout);
        mBillDateLayout.setOnClickListener(this);
        mAmountTitle = (TextView) findViewById(R.id.amount_title);
        mAmountTitle.setOnClickListener(this);
        mAmount = (EditText) findViewById(R.id.amount);
        // mAmount, mTaxRate and mTaxAmount all report to this activity's afterTextChanged.
        // synchronizeAll then decides which one the user is editing from focus.
        mAmount.addTextChangedListener(this);
        mTaxRateLayout = (LinearLayout) findViewById(R.id.tax_rate_layout);
        mTaxAmountLayout = (LinearLayout) findViewById(R.id.tax_amount_layout);
        mExpenseComment = (EditText) findViewById(R.id.expense_comment);
        mBillable = (Switch) findViewById(R.id.billable);
        mBillable.setOnCheckedChangeListener(this);
        mBillTo = (EditText) findViewById(R.id.bill_to);
        mBillToLayout = (LinearLayout) findViewById(R.id.bill_to_layout);
        mGroupEmployees = (ChipsView) findViewById(R.id.group_employees);
        mGroupEmployeeLayout = (LinearLayout) findViewById(R.id.group_employee_layout);
        mItemizeBill = (Switch) findViewById(R.id.itemize_bill);
        mItemizeBill.setOnCheckedChangeListener(this);
        mItemizeBill.setOnClickListener(this);
        mItemizeBillLayoutParent = (LinearLayout) findViewById(R.id.itemize_bill_layout_parent);
        mItemizeBillItemLayout = (LinearLayout) findViewById(R.id.itemize_bill_item_layout);
        // mAddMore is declared further down, next to addMore.
        mAddMore = (TextView) findViewById(R.id.add_more);
        mAddMore.setOnClickListener(this);
        mItemizeBillLayout = (LinearLayout) findViewById(R.id.itemize_bill_layout);
        mNweExpenseDetails = (LinearLayout) findViewById(R.id.nwe_expense_details);
        mCancel = (TextView) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);
        mRequestAdvanced = (Button) findViewById(R.id.request_advanced);
        mRequestAdvanced.setOnClickListener(this);
        mSaveAndNext = (Button) findViewById(R.id.save_and_next);
        mSaveAndNext.setOnClickListener(this);
        mApproverChainLayout = (Approvers_Layout) findViewById(R.id.approver_chain_layout);
        mApproverChainLayoutParent = (LinearLayout) findViewById(R.id.approver_chain_layout_parent);
        // The chips view's mask text is the tap target. It opens a user picker seeded with the
        // current chips, and the reply is handled in onActivityResult.
        groupEmployeeView = mGroupEmployees.getMaskView();
        mShowNote = (TextView) findViewById(R.id.show_note);
        questions_layout = (LinearLayout) findViewById(R.id.questions_layout);
        groupEmployeeView.setText(getResources().getString(R.string.group_employees___));
        groupEmployeeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent j = new Intent(AdvanceAndReconcileActivity.this, ActBaseCustomJsonRequestNotify.class);
                j.putExtra(Constants.URL, APIConstants.ALL_USER_URL);
                j.putExtra(Constants.REQ_NOTIFY_LIST, mGroupEmployees.getSelectedChips());
                j.putExtra(Constants.LOGIN_SECOND_PARAM, getString(R.string.start_typing_to_add_group_emp));
                // onActivityResult picks this reply out by its result code REQ_NOTIFY_CODE, not by
                // this request code.
                AdvanceAndReconcileActivity.this.startActivityForResult(j, Constants.REQ_CO_TRAVELLERS_CODE);
            }
        });

        mDescription = (TextView) findViewById(R.id.description);
        mDescriptionLayout = (LinearLayout) findViewById(R.id.description_layout);
        mSeparateTaxRateLayout = (LinearLayout) findViewById(R.id.separate_tax_rate_layout);
        mKmMilesTravelled = (EditText) findViewById(R.id.km_miles_travelled);
        mKmMilesTravelledLayout = (LinearLayout) findViewById(R.id.km_miles_travelled_layout);
        mFromToLayout = (LinearLayout) findViewById(R.id.from_to_layout);
        mDestinationCityLayout = (LinearLayout) findViewById(R.id.destination_city_layout);
        mBillableLayout = (LinearLayout) findViewById(R.id.billable_layout);
        mReceiptsLayout = (LinearLayout) findViewById(R.id.receipts_layout);
        mMerchantBillLayout = (LinearLayout) findViewById(R.id.merchant_bill_layout);
        mBillNoLayout = (LinearLayout) findViewById(R.id.bill_no_layout);
        mTaxRate = (EditText) findViewById(R.id.tax_rate);
        mTaxRate.addTextChangedListener(this);
        mDestinationCity = (AutoCompleteTextView) findViewById(R.id.destination_city);
        mDestinationCity.setOnItemClickListener(this);
        other_city = (EditText) findViewById(R.id.other_city);
        mBillNo = (EditText) findViewById(R.id.bill_no);
        mMerchant = (EditText) findViewById(R.id.merchant);
        mTaxAmount = (EditText) findViewById(R.id.tax_amount);
        mTaxAmount.addTextChangedListener(this);
        mTotalAmount = (TextView) findViewById(R.id.total_amount);
        mMainContentView = (CardView) findViewById(R.id.main_content_view);
        mCityWiseLimit = (LinearLayout) findViewById(R.id.city_wise_limit);
        mCityWiseLimitLayout = (LinearLayout) findViewById(R.id.city_wise_limit_layout);
        // Builds the city lookup that checkValidation and getExpensesList use to check typed
        // destinations and turn them into ids.
        handle_country_cities = new Handle_Country_Cities(this, COUNTRY_CITIES);

        mReceiptsContentLayout = (LinearLayout) findViewById(R.id.receipts_content_layout);

        progressBar = (NumberProgressBar) findViewById(R.id.progressBar);

        // Seeds one itemize row so the list never starts empty. That row's close button stays
        // hidden while it is the only row.
        addMore();

        expense_typeAdapter = new ArrayAdapter(this, R.layout.custom_spinner_dropdown_item, expenses_type_values);
        mExpenseType.setAdapter(expense_typeAdapter);
        mExpenseCategory.setOnItemSelectedListener(this);

        expense_category_list = new ArrayList<>();
        catAdapter = new AllExpenseCatAdapter(this, expense_category_list);
        mExpenseCategory.setAdapter(catAdapter);
        mExpenseCategory.setOnItemSelectedListener(this);

        mDateSteView = (DateS2E) findViewById(R.id.date_ste_view);
        mDateSteView.setHint(getString(R.string.from), getString(R.string.to));

        mProjectableExpenseLayout = (LinearLayout) findViewById(R.id.projectable_expense_layout);
        mProjectable = (Switch) findViewById(R.id.projectable);
        mProjectable.setOnCheckedChangeListener(this);
        mProjectsLayout = (LinearLayout) findViewById(R.id.projects_layout);
        mProjectableExpense = (Spinner) findViewById(R.id.projectable_expense);
        clintsAdapter = new ArrayAdapter(this, R.layout.custom_spinner_dropdown_item, clintnames);
        mProjectableExpense.setAdapter(clintsAdapter);

        mExchangeRateLayout = (LinearLayout) findViewById(R.id.exchange_rate_layout);
        mExchangeRate = (EditText) findViewById(R.id.exchange_rate);

        mReceiptsView = findViewById(R.id.receipts_view);

        ((TextView) mDateSteView.findViewById(R.id.depart_date)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Reads the policy of the category currently loaded; jsonObject is replaced on
                    // every loadMyData success.
                    JSONObject obj = jsonObject.getJSONObject("data");
                    if (obj.getBoolean("budget_limit") && obj.getInt("is_hard_limit") == 3) {
                        // Does nothing until both dates are filled, so picking the first date
                        // alone leaves the amount unchanged.
                        if (((TextView) mDateSteView.findViewById(R.id.depart_date)).getText().length() <= 0 || ((TextView) mDateSteView.findViewById(R.id.return_date)).getText().length() <= 0) {
                            return;
                        }
                        // budget_type 3 counts both end days: difference 2 with budget 500 gives
                        // (2 + 1) × 500 = 1500.00. Other types multiply the bare difference: 2 ×
                        // 500 = 1000.00.
                        if (obj.getInt("budget_type") == 3) {
                            mAmount.setText(String.format(Locale.US, "%02.02f", (mDateSteView.getDifference() + 1) * obj.getDouble("budget_amount")));
                        } else {
                            mAmount.setText(String.format(Locale.US, "%02.02f", mDateSteView.getDifference() * obj.getDouble("budget_amount")));
                        }
                        // Locks the computed amount so the user cannot change a fixed-rate total.
                        mAmount.setEnabled(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        ((TextView) mDateSteView.findViewById(R.id.return_date)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    JSONObject obj = jsonObject.getJSONObject("data");
                    // Same guard as the depart date watcher: the policy must have budget_limit
                    // with is_hard_limit 3.
                    if (obj.getBoolean("budget_limit") && obj.getInt("is_hard_limit") == 3) {
                        if (((TextView) mDateSteView.findViewById(R.id.depart_date)).getText().length() <= 0 || ((TextView) mDateSteView.findViewById(R.id.return_date)).getText().length() <= 0) {
                            return;
                        }
                        if (obj.getInt("budget_type") == 3) {
                            mAmount.setText(String.format(Locale.US, "%02.02f", (mDateSteView.getDifference() + 1) * obj.getDouble("budget_amount")));
                        } else {
                            mAmount.setText(String.format(Locale.US, "%02.02f", mDateSteView.getDifference()
                                    * obj.getDouble("budget_amount")));
                        }
                        mAmount.setEnabled(false);
                        mAmount.setError(null);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Rate-per-distance pricing: for is_hard_limit 3 the amount becomes distance times
        // budget_amount. For example 12.5 km at 8 per km gives 100.00. Unlike the date watchers,
        // only is_hard_limit is checked here.
        mKmMilesTravelled.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    JSONObject obj = jsonObject.getJSONObject("data");
                    if (obj.getInt("is_hard_limit") == 3) {
                        // A lone "." is skipped because Double.valueOf(".") would throw
                        // NumberFormatException while the user is still typing a decimal.
                        if (!Constants.TextUtils_isEmpty(mKmMilesTravelled.getText().toString()) && !mKmMilesTravelled.getText().toString().equals(".")) {
                            mAmount.setText(String.format(Locale.US, "%02.02f", (Double.valueOf(mKmMilesTravelled.getText().toString())
                                    * obj.getDouble("budget_amount"))));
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
        mRequestItemsLayout = (LinearLayout) findViewById(R.id.request_items_layout);
        // Bound to the same view id as progressBar.
        mProgressBar = (NumberProgressBar) findViewById(R.id.progressBar);
        mNote = (CheckBox) findViewById(R.id.note);
        mNote.setOnCheckedChangeListener(this);
        mFinalReconcilationLayout = (LinearLayout) findViewById(R.id.final_reconcilation_layout);
        mMainScrollView = (ScrollView) findViewById(R.id.main_scroll_view);
        // The requests chooser is hidden by default; only the distance_method flow below shows it.
        mRequestsLayout.setVisibility(View.GONE);
        resubmit = getIntent().hasExtra("resubmit_id");
        // Start mode, checked in this order: reconcile loads the given category directly,
        // distance_method first lists pending advances, edit loads the given category, and
        // otherwise the employee's expense types are loaded.
        if (getIntent().getBooleanExtra("isReconsile", false)) {
            isReconsile = true;
            obj_id = getIntent().getStringExtra(Constants.EXTRA_PARAM);
            // The URL takes the category id from the exp_id extra, then the employee id, then the
            // fixed query suffix used on every policy URL.
            loadMyData(APIConstants.NEW_EXPENSE_URL2 + getIntent().getStringExtra("exp_id") + "/" + getIntent().getStringExtra("emp_id") + "?source=='app'");
        } else if (getIntent().hasExtra("distance_method")) {
            mRequestsLayout.setVisibility(View.VISIBLE);
            loadAllInofficeRequests();
        } else if (is_from_edit) {
            loadMyData(APIConstants.NEW_EXPENSE_URL2 + getIntent().getStringExtra("exp_id") + "/" + getIntent().getStringExtra("emp_id") + "?source=='app'");
        } else {
            loadMyExpenseTypeData(APIConstants.USER_EXPENSE_TYPE_URL + getIntent().getStringExtra("emp_id"));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow simply closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches the employee's expense types and hides the form while loading. On success it refills
     * the parallel label and id lists, then loads categories for the first type. Server errors
     * show the message, network errors show the retry state.
     */
    public void loadMyExpenseTypeData(String url) {
        mMainScrollView.setVisibility(View.GONE);
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        // Expense types fill two parallel lists: labels for the spinner and ids
        // for the URLs.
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
                            JSONObject temp = array.getJSONObject(i);
                            // A malformed entry is logged and skipped so the rest of the list
                            // still loads.
                            try {
                                expenses_type_values.add(temp.getString("value"));
                                expenses_type_ids.add(temp.getInt("id"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        ((ArrayAdapter) mExpenseType.getAdapter()).notifyDataSetChanged();
                        // With no types the category load never starts and the form stays hidden.
                        if (expenses_type_ids.size() > 0) {
                            lastApi = 2;
                            loadMyExpensesCategoryData(APIConstants.ADVANCE_CATERGORY + "/" + getIntent().getStringExtra("emp_id") + "/" + expenses_type_ids.get(0));
                        }
                        isDataLoaded = true;
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    // The overlay is cleared after either a success or a server error message;
                    // only parse and network failures leave it in the retry state.
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Fetches the categories for one expense type, filters them for the current flow, sorts them
     * and loads the first one's policy. Both spinners are enabled here because setMainData
     * disables them in edit and reconcile modes.
     */
    public void loadMyExpensesCategoryData(String url) {

        mExpenseType.setEnabled(true);
        mExpenseCategory.setEnabled(true);

        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, url, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray jsonArray = response.getJSONArray("data");
                        expense_category_list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {

                            // This local shadows the field jsonObject; the stored policy is not
                            // touched while categories are parsed.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            try {
                                // With distance_method 1 or 2 in the intent, keep only categories
                                // with payment_method 2 whose own distance_method equals the
                                // extra. Without the extra, categories with distance_method 1 or 2
                                // are kept only when payment_method is 1. Every other category is
                                // kept.
                                if (getIntent().getIntExtra("distance_method", -1) == 1 || getIntent().getIntExtra("distance_method", -1) == 2) {
                                    if (jsonObject.getInt("payment_method") == 2 && jsonObject.has("distance_method") && jsonObject.getInt("distance_method") != 3 && getIntent().getIntExtra("distance_method", -1) == jsonObject.getInt("distance_method")) {
                                        expense_category_list.add(new Class_Expense_Cat(jsonObject));
                                    }
                                } else if (jsonObject.has("distance_method") && (jsonObject.getInt("distance_method") == 1 || jsonObject.getInt("distance_method") == 2)) {
                                    if (jsonObject.getInt("payment_method") == 1) {
                                        expense_category_list.add(new Class_Expense_Cat(jsonObject));
                                    }
                                } else {
                                    expense_category_list.add(new Class_Expense_Cat(jsonObject));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        // Sorts by name ignoring case, so "fuel" and "Hotel" list as fuel, then
                        // Hotel.
                        Collections.sort(expense_category_list, new Comparator<Class_Expense_Cat>() {
                            @Override
                            public int compare(Class_Expense_Cat s1, Class_Expense_Cat s2) {
                                return s1.name.toLowerCase().compareTo(s2.name.toLowerCase());
                            }
                        });


                        catAdapter.notifyDataSetChanged();
                        mExpenseCategory.setSelection(0);
                        // An empty filtered list shows the error message instead of loading a
                        // policy, and the form stays as it was.
                        if (expense_category_list.size() > 0) {
                            lastApi = 3;
                            findViewById(R.id.error_message).setVisibility(View.GONE);
                            loadMyData(APIConstants.NEW_EXPENSE_URL2 + expense_category_list.get(0)._id + "/" + getIntent().getStringExtra("emp_id") + "?source=='app'");
                        } else {
                            findViewById(R.id.error_message).setVisibility(View.VISIBLE);
                        }

                        isDataLoaded = true;
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Fetches one category's policy. On success it stores the full response in jsonObject before
     * setAllData applies it, because the watchers, validation and submission read that field
     * later. A JSONException thrown inside setAllData ends in the retry state.
     */
    public void loadMyData(String url) {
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
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Resets the form and rebuilds it for one policy: budget labels, payment mode text,
     * reconciliation icons, city limits, description, travel requests, section visibility, receipt
     * slots and approvers. It then prefills distance claims from the intent and moves on to
     * loading items or saved data. After a save and next it runs again with the stored response,
     * which clears the form for the next entry.
     */
    public void setAllData(JSONObject response) throws JSONException {
        // In edit mode the questions are built later in loadMyMainData, from the saved answers
        // rather than the blank policy.
        if (!is_from_edit) {
            FormHandler(response);
        }
        // Clears every input before the new policy is applied, including receipt handlers and
        // itemize rows.
        reInitialize();
        JSONObject data = response.getJSONObject("data");
        mRequestItemsLayout.removeAllViews();
        mAmount.setEnabled(true);
        try {
            // Payment mode "3", or a policy with no budget_limit, shows NA for both limits;
            // mLimitType is left as it was in this branch.
            if (data.getString("payment_mode").equals("3") || !data.getBoolean("budget_limit")) {
                mBudgetLimit.setText(getString(R.string.na));
                mMinBudgetLimit.setText(getString(R.string.na));
            } else {
                // A missing is_hard_limit stays 0 and falls through to the NA label.
                int limit_type = 0;
                try {
                    limit_type = data.getInt("is_hard_limit");
                } catch (JSONException e) {
                }
                switch (limit_type) {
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
                }
                // A budget_curency code is turned into its native symbol. With symbol_native "$"
                // and budget_amount "500" the label reads "$500" followed by the budget type text.
                // An empty code gives no symbol.
                String symbol = data.getString("budget_curency");
                if (symbol != null && !data.getString("budget_curency").equals("")) {
                    symbol = CURRENCY_CODES.getJSONObject(data.getString("budget_curency")).getString("symbol_native");
                } else {
                    symbol = "";
                }
                mBudgetLimit.setText(symbol + data.getString("budget_amount"));
                mBudgetLimit.append(" " + Constants.BudgetType(data.getInt("budget_type"), this));
                // With no budget_min_amount the minimum shows as the symbol followed by 0.
                if (data.has("budget_min_amount")) {
                    mMinBudgetLimit.setText(symbol + data.getString("budget_min_amount"));
                } else {
                    mMinBudgetLimit.setText(symbol + "0");
                }
                mMinBudgetLimit.append(" " + Constants.BudgetType(data.getInt("budget_type"), this));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Payment mode 1 titles the item as reconciliation with a request-advance button, 3
            // only relabels the button as submit, and any other mode titles it as reimbursement
            // with a save button.
            if (Integer.parseInt(data.getString("payment_mode")) == 1) {
                mItemTitle.setText(getString(R.string.reconciliation));
                mRequestAdvanced.setText(getString(R.string.request_advanced));
            } else if (Integer.parseInt(data.getString("payment_mode")) == 3) {
                mRequestAdvanced.setText(getString(R.string.submit));
            } else {
                mItemTitle.setText(getString(R.string.reimbursement));
                mRequestAdvanced.setText(getString(R.string.save));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // In reconcile mode the second button reads save and add more; otherwise the primary
        // button is made visible. Neither branch changes the second button's visibility.
        if (isReconsile) {
            mSaveAndNext.setText(getString(R.string.save_and_add_more));
        } else {
            mRequestAdvanced.setVisibility(View.VISIBLE);
        }
        try {
            mPaymentMode.setText(Constants.PaymentMode(Integer.parseInt(data.getString("payment_mode")), this));
        } catch (JSONException e) {

            e.printStackTrace();
        }
        try {
            // Grey cancel icon when reconciliation is not required or the mode is 3, approved icon
            // otherwise; clearColorFilter drops a grey tint left from a previous policy.
            if (data.getString("payment_mode").equals("3") || !data.getBoolean("reconciliation_required")) {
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
            if (data.getString("payment_mode").equals("3") || !data.getBoolean("reconciliation_receipt_required")) {
                mReceipt.setImageResource(R.drawable.ic_cancel);
                mReceipt.setColorFilter(Color.parseColor("#cccccc"));
            } else {
                mReceipt.setImageResource(R.drawable.ic_approved_status);
                mReceipt.clearColorFilter();
            }
        } catch (JSONException e) {
            // A policy missing reconciliation_receipt_required shows the receipt icon as not
            // required.
            e.printStackTrace();
            mReceipt.setImageResource(R.drawable.ic_cancel);
            mReceipt.setColorFilter(Color.parseColor("#cccccc"));
        }
        try {
            // The city name map is needed when city limits apply or travel requests must be
            // labelled. If request_details cannot be read, the catch below builds it anyway. When
            // neither holds, map keeps whatever an earlier call built, or stays null.
            if ((!data.getString("payment_mode").equals("3") && data.getBoolean("budget_limit") && data.getBoolean("has_city_limit")) || response.getJSONArray("request_details").length() > 0) {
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
            map = new HashMap<>();
            for (int i = 0; i < COUNTRY_CITIES.length(); i++) {
                try {
                    map.put(COUNTRY_CITIES.getJSONObject(i).getString("_id"), COUNTRY_CITIES.getJSONObject(i).getString("city_name"));
                } catch (JSONException e1) {
                }
            }
        }
        try {
            if (!data.getString("payment_mode").equals("3") && data.getBoolean("budget_limit") && data.getBoolean("has_city_limit")) {
                mCityWiseLimitLayout.setVisibility(View.VISIBLE);
                mCityWiseLimit.removeAllViews();
                // One line per city limit: the city name found through map, three spaces, the
                // currency symbol and the amount as a double. An amount of 1500 therefore prints
                // as 1500.0.
                for (int i = 0; i < data.getJSONArray("city_budget_limit").length(); i++) {
                    TextView t = new TextView(this);
                    JSONObject o = data.getJSONArray("city_budget_limit").getJSONObject(i);
                    String currency = "";
                    try {
                        // An unknown currency code leaves the symbol empty; that limit line is
                        // still shown.
                        currency = CURRENCY_CODES.getJSONObject(o.getString("budget_curency")).getString("symbol_native");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The limit entry's city_name field holds a city id, which map turns into the
                    // display name.
                    t.setText(map.get(data.getJSONArray("city_budget_limit").getJSONObject(i).getString("city_name")) + "   " +
                            currency + data.getJSONArray("city_budget_limit").getJSONObject(i).getDouble("budget_amount"));
                    mCityWiseLimit.addView(t);
                }
            } else {
                mCityWiseLimitLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // The "null" comparison catches a JSON null, which getString returns as the text
            // "null".
            if (data.has("category_description") && !data.getString("category_description").equals("null") && data.getString("category_description") != null) {
                try {
                    mDescription.setText(data.getString("category_description"));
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
            // The note shows for budget types 3 and 7, the same types that show the from and to
            // date range below.
            if (data.getInt("budget_type") == 3 || data.getInt("budget_type") == 7) {
                mShowNote.setVisibility(View.VISIBLE);
            } else {
                mShowNote.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            mShowNote.setVisibility(View.GONE);
        }
        try {
            // Each request_details entry is an array of legs. The label uses the last leg's
            // departure date, adds " to " and the first leg's date when there are several legs,
            // then the cities of the last leg followed by those of the first. Two legs give "D1 to
            // D2, A - B - B - A". The id stored is the first leg's _id.
            JSONArray request_details = response.getJSONArray("request_details");
            if (request_details.length() > 0) {
                mTravelRequestsLayout.setVisibility(View.VISIBLE);
                this.request_details = new ArrayList<>();
                this.request_details_ids = new ArrayList<>();
                for (int i = 0; i < request_details.length(); i++) {
                    JSONArray array = request_details.getJSONArray(i);
                    // Dates are reformatted from DD_MM_YYYY1 to DD_MMM_YYYY1. getExpensesList
                    // later parses the label's first word back with the DD_MMM_YYYY1 format.
                    String s = Constants.StringToDate(array.getJSONObject(array.length() - 1).getString("requested_departure_date"), Constants.DD_MM_YYYY1, Constants.DD_MMM_YYYY1);
                    if (array.length() > 1) {

                        s += " " + getResources().getString(R.string.to) + " " + Constants.StringToDate(array.getJSONObject(0).getString("requested_departure_date"), Constants.DD_MM_YYYY1, Constants.DD_MMM_YYYY1);
                    }
                    s += ", ";
                    s += map.get(array.getJSONObject(array.length() - 1).getString("source_city"));
                    s += " - " + map.get(array.getJSONObject(array.length() - 1).getString("destination_city"));
                    if (array.length() > 1) {
                        s += " - " + map.get(array.getJSONObject(0).getString("source_city"));
                        s += " - " + map.get(array.getJSONObject(0).getString("destination_city"));
                    }
                    this.request_details.add(s);
                    this.request_details_ids.add(array.getJSONObject(0).getString("_id"));
                }
                ArrayAdapter adapter = new ArrayAdapter(this, R.layout.custom_spinner_dropdown_item, this.request_details);
                mTravelRequests.setAdapter(adapter);
            } else {
                mTravelRequestsLayout.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Payment mode 3 hides the main card and the separate tax switch; every other section
            // below is set up only for the other modes.
            if (Integer.parseInt(data.getString("payment_mode")) == 3) {
                mMainContentView.setVisibility(View.GONE);
                mSeparateTaxRateLayout.setVisibility(View.GONE);
            } else {
                mMainContentView.setVisibility(View.VISIBLE);
                if (isReconsile) {
                    mFinalReconcilationLayout.setVisibility(View.VISIBLE);
                } else {
                    mFinalReconcilationLayout.setVisibility(View.GONE);
                }
                try {
                    // Bill fields (tax switch, itemize, bill number, merchant) appear for payment
                    // mode 2 or in reconcile mode. A fixed amount locks the amount and presets
                    // budget_amount, except for types 3, 4, 5 and 7, whose amount the date and
                    // distance watchers compute.
                    if (Integer.parseInt(data.getString("payment_mode")) == 2 || isReconsile) {
                        mSeparateTaxRateLayout.setVisibility(View.VISIBLE);
                        mItemizeBillLayoutParent.setVisibility(View.VISIBLE);
                        mBillNoLayout.setVisibility(View.VISIBLE);
                        mMerchantBillLayout.setVisibility(View.VISIBLE);
                        if (data.getBoolean("budget_limit") && data.getInt("is_hard_limit") == 3) {
                            mAmount.setEnabled(false);
                            if (data.getInt("budget_type") != 4 && data.getInt("budget_type") != 5 && data.getInt("budget_type") != 3 && data.getInt("budget_type") != 7) {
                                mAmount.setText(String.format(Locale.US, "%02.02f", data.getDouble("budget_amount")));
                            }
                        } else {
                            mAmount.setEnabled(true);
                        }
                    } else {
                        mSeparateTaxRateLayout.setVisibility(View.GONE);
                        mItemizeBillLayoutParent.setVisibility(View.GONE);
                        mBillNoLayout.setVisibility(View.GONE);
                        mMerchantBillLayout.setVisibility(View.GONE);
                        // In the other modes a fixed amount is preset and locked unless the type
                        // is 3 or 7. Otherwise the amount stays editable, as set at the top of
                        // this method.
                        if (data.getBoolean("budget_limit") && data.getInt("is_hard_limit") == 3 && data.getInt("budget_type") != 3 && data.getInt("budget_type") != 7) {
                            mAmount.setText(String.format(Locale.US, "%02.02f", data.getDouble("budget_amount")));
                            mAmount.setEnabled(false);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Budget type 4 asks for miles and type 5 for kilometres; the same two types
                    // later require the distance in checkValidation and send it in
                    // getExpensesList.
                    if (data.getInt("budget_type") == 4 || data.getInt("budget_type") == 5) {
                        mKmMilesTravelledLayout.setVisibility(View.VISIBLE);
                        if (data.getInt("budget_type") == 4) {
                            mKmMilesTravelled.setHint(getResources().getString(R.string.enter_in_miles));
                        } else {
                            mKmMilesTravelled.setHint(getResources().getString(R.string.enter_in_km));
                        }
                    } else {
                        mKmMilesTravelledLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mKmMilesTravelledLayout.setVisibility(View.GONE);
                    e.printStackTrace();
                }
                try {
                    // Types 3 and 7 use the from-to picker: type 7 passes 3 to setLimit and type 3
                    // passes 0. clearDates drops any range left from a previous policy.
                    if (data.getInt("budget_type") == 3 || data.getInt("budget_type") == 7) {
                        mFromToLayout.setVisibility(View.VISIBLE);
                        if (data.getInt("budget_type") == 7) {
                            mDateSteView.setLimit(3);
                        } else {
                            mDateSteView.setLimit(0);
                        }
                        mDateSteView.clearDates();
                    } else {
                        mFromToLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // City-limited policies offer an autocomplete of cities: the domestic list
                    // when applicability is 2, the international list otherwise.
                    if (data.getBoolean("has_city_limit")) {
                        mDestinationCityLayout.setVisibility(View.VISIBLE);
                        ArrayList users = new ArrayList();
                        if (data.getInt("applicability") == 2) {
                            users = handle_country_cities.getOnly_domestic();
                        } else {
                            users = handle_country_cities.getOnly_international();
                        }


                        ArrayAdapter uAdapter = new ArrayAdapter(AdvanceAndReconcileActivity.this, R.layout.custom_spinner_dropdown_item, users);
                        mDestinationCity.setAdapter(uAdapter);
                    } else {
                        mDestinationCityLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mDestinationCityLayout.setVisibility(View.GONE);
                }
                try {
                    // A manual exchange rate field appears only when the policy has city limits
                    // and allows overwriting the rate; a missing key hides it.
                    if (data.getBoolean("has_city_limit") && data.getBoolean("is_overwrite_exchange_rate")) {
                        mExchangeRateLayout.setVisibility(View.VISIBLE);
                    } else {
                        mExchangeRateLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    mExchangeRateLayout.setVisibility(View.GONE);
                }
                try {
                    // getInt also accepts a numeric string, so this check agrees with the parseInt
                    // checks used elsewhere on payment_mode.
                    if (data.getInt("payment_mode") == 2 || isReconsile) {
                        if (data.getBoolean("is_billable")) {
                            mBillableLayout.setVisibility(View.VISIBLE);
                        } else {
                            mBillableLayout.setVisibility(View.GONE);
                        }
                    } else {

                        mBillableLayout.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    mBillableLayout.setVisibility(View.GONE);
                }
                if (Integer.parseInt(data.getString("payment_mode")) == 2 || isReconsile) {
                    try {
                        if (data.getBoolean("is_projectable_expense")) {
                            mProjectableExpenseLayout.setVisibility(View.VISIBLE);
                        } else {
                            mProjectableExpenseLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        mProjectableExpenseLayout.setVisibility(View.GONE);
                    }
                } else {
                    mProjectableExpenseLayout.setVisibility(View.GONE);
                }
                try {
                    // When receipts are not required, receipt_names is emptied inside the stored
                    // policy itself, so later passes over the same jsonObject build no receipt
                    // slots.
                    if (!data.getBoolean("reconciliation_receipt_required")) {
                        try {
                            data.put("receipt_names", new JSONArray());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Receipt slots are rebuilt only when receipts are required and the mode is 2
                    // or reconcile; every other path clears both the views and handlers so they
                    // stay in step.
                    if (data.getBoolean("reconciliation_receipt_required") && (Integer.parseInt(data.getString("payment_mode")) == 2 || isReconsile)) {
                        mReceiptsContentLayout.removeAllViews();
                        handlers.clear();
                        if (data.has("receipt_names")) {
                            if (data.getJSONArray("receipt_names").length() > 0) {
                                mReceiptsLayout.setVisibility(View.VISIBLE);
                                mReceiptsView.setVisibility(View.GONE);
                                // each receipt slot gets its own request code, starting at 30
                                int req = 30;
                                for (int i = 0; i < data.getJSONArray("receipt_names").length(); i++) {
                                    try {
                                        // Each receipt name becomes an attachment view. Its
                                        // handler is appended to handlers in the same order, which
                                        // upload_data and onActivityResult rely on.
                                        ExpenseFileAttachment attachment = new ExpenseFileAttachment(this);
                                        attachment.initialiseWithJSON(data.getJSONArray("receipt_names").getJSONObject(i), req);
                                        attachment.initView(this, this);
                                        try {
                                            // Preset files from the intent: distance_method 1 puts
                                            // BILL_PATH in slot 0, distance_method 2 puts
                                            // bill_path1 in slot 0, and slot 1 takes bill_path2 in
                                            // any mode. Otherwise slot 0 takes BILL_PATH when
                                            // present. A missing extra throws inside this try and
                                            // that slot is left empty.
                                            if (i == 0 && getIntent().getIntExtra("distance_method", 0) == 1) {
                                                MyFile myFile = new MyFile(((Uri) (getIntent().getParcelableExtra(Constants.BILL_PATH))).getPath());
                                                myFile.setImageCompressable(true, true);
                                                myFile.setConstString(myFile.getName());
                                                attachment.addAttachment(myFile);
                                                // The receipts view is shown only when a preset file
                                                // was attached in a distance flow.
                                                mReceiptsView.setVisibility(View.VISIBLE);
                                            } else if (i == 0 && getIntent().getIntExtra("distance_method", 0) == 2 || i == 1) {
                                                MyFile myFile;
                                                if (i == 0) {
                                                    myFile = new MyFile(((Uri) (getIntent().getParcelableExtra("bill_path1"))).getPath());
                                                    myFile.setImageCompressable(true, false);
                                                    myFile.setConstString(myFile.getName());
                                                    attachment.addAttachment(myFile);
                                                } else {
                                                    myFile = new MyFile(((Uri) (getIntent().getParcelableExtra("bill_path2"))).getPath());
                                                    myFile.setImageCompressable(true, false);
                                                    myFile.setConstString(myFile.getName());
                                                    attachment.addAttachment(myFile);
                                                }
                                                mReceiptsView.setVisibility(View.VISIBLE);
                                            } else if (i == 0 && getIntent().hasExtra(Constants.BILL_PATH)) {
                                                MyFile myFile = new MyFile(((Uri) (getIntent().getParcelableExtra(Constants.BILL_PATH))).getPath());
                                                myFile.setImageCompressable(true, true);
                                                myFile.setConstString(myFile.getName());
                                                attachment.addAttachment(myFile);
                                            }
                                        } catch (Exception e) {
                                        }
                                        handlers.add(attachment.getFileHandler());
                                        mReceiptsContentLayout.addView(attachment);
                                        // The request code advances only for a slot that was
                                        // created, so the slots number 30, 31, 32 in order.
                                        req++;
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
                    if (Integer.parseInt(data.getString("payment_mode")) == 2 || isReconsile) {
                        if (data.getBoolean("is_group_request")) {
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
            // The approver chain is drawn only when it has entries; see getApprovers for the
            // grouping.
            if (data.getJSONArray("approver_chain").length() > 0) {
                mApproverChainLayoutParent.setVisibility(View.VISIBLE);
                mApproverChainLayout.generateApproversLayout(getApprovers(data));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Distance claims of type 4 or 5 take their values from the intent. The bill date comes
        // from BILL_DATE, or today when that is empty. The distance comes from ODO_DISTANCE, and
        // merchant and bill number come from extras, with date, distance and merchant locked.
        if ((getIntent().getIntExtra("distance_method", -1) == 1 || getIntent().getIntExtra("distance_method", -1) == 2)) {
            if (data.getInt("budget_type") == 4 || data.getInt("budget_type") == 5) {
                mBillDate.setText(Constants.StringToDate(getIntent().getStringExtra(Constants.BILL_DATE), Constants.DD_MMMM_YYYY, Constants.DD_MM_YYYY));
                if (Constants.TextUtils_isEmpty(mBillDate.getText())) {
                    // Calendar milliseconds are divided by 1000 because TimeStampToString is given
                    // a value in seconds.
                    mBillDate.setText(Constants.TimeStampToString(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY));
                }
                mBillDate.setEnabled(false);
                if (data.getInt("budget_type") == 4) {
                    // convert km to miles
                    mKmMilesTravelled.setText(String.format(Locale.US, "%02.02f", (Double) (getIntent().getDoubleExtra(Constants.ODO_DISTANCE, 0) * 5.0 / 8.0)));
                } else {
                    mKmMilesTravelled.setText(String.format(Locale.US, "%02.02f", getIntent().getDoubleExtra(Constants.ODO_DISTANCE, 0)));
                }
                if (data.getBoolean("budget_limit")) {
                    try {
                        // Amount is distance times budget_amount; 5.00 miles at 10 per mile gives
                        // 50.00. Setting the distance above has already fired the distance
                        // watcher, which writes the same product when is_hard_limit is 3.
                        mAmount.setText(String.format(Locale.US, "%02.02f", (Double.parseDouble(mKmMilesTravelled.getText().toString())
                                * data.getDouble("budget_amount"))));
                    } catch (NumberFormatException e) {

                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                mKmMilesTravelled.setEnabled(false);
                mMerchant.setText(getIntent().getStringExtra(Constants.MERCHANT_DESC));
                mMerchant.setEnabled(false);
                mBillNo.setText(getIntent().getStringExtra(Constants.BILL_NO));
            } else {
                mMerchant.setEnabled(true);
                mKmMilesTravelled.setEnabled(true);
                mBillDate.setEnabled(true);
            }
        } else {
            mMerchant.setEnabled(true);
            mKmMilesTravelled.setEnabled(true);
            mBillDate.setEnabled(true);
        }
        // Reconcile mode continues with the request's existing items, edit mode with the saved
        // request, and a new entry simply reveals the form.
        if (isReconsile) {
            loadItemsData();
        } else if (is_from_edit) {
            obj_id = getIntent().getStringExtra("obj_id");
            loadMyMainData();
        } else {
            handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
            mMainScrollView.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The three spinners share this callback and are told apart by view id.
        int viewId = parent.getId();
        if (viewId == R.id.expense_type) {
            // In edit mode the type and category are fixed, so selection events do not replace the
            // loaded policy.
            if (!is_from_edit) {
                mMainScrollView.setVisibility(View.GONE);
                // The form is hidden until the new type's categories and the first category's
                // policy have loaded.
                loadMyExpensesCategoryData(APIConstants.ADVANCE_CATERGORY + "/" + getIntent().getStringExtra("emp_id") + "/" + expenses_type_ids.get(mExpenseType.getSelectedItemPosition()));
            }
        } else if (viewId == R.id.expense_category) {
            if (!is_from_edit) {
                // The policy URL uses the selected category item's toString value as the category
                // id.
                loadMyData(APIConstants.NEW_EXPENSE_URL2 + mExpenseCategory.getSelectedItem().toString() + "/" + getIntent().getStringExtra("emp_id") + "?source=='app'");
            }
        } else if (viewId == R.id.requests) {
            mMainScrollView.setVisibility(View.GONE);
            // Position 0 is the new request label and restarts the normal flow. Any other position
            // reconciles reconcileData[position - 1], so position 2 reads entry 1, and that
            // entry's expense_type picks the policy.
            if (position == 0) {
                isReconsile = false;
                loadMyExpenseTypeData(APIConstants.USER_EXPENSE_TYPE_URL + getIntent().getStringExtra("emp_id"));
            } else {
                try {
                    isReconsile = true;
                    findViewById(R.id.error_message).setVisibility(View.GONE);
                    obj_id = reconcileData.getJSONObject(position - 1).getString("_id");
                    loadMyData(APIConstants.NEW_EXPENSE_URL2 + reconcileData.getJSONObject(position - 1).getString("expense_type") + "/" + getIntent().getStringExtra("emp_id") + "?source=='app'");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.amount_title) {
            Constants.showToolTip(mAmountTitle, "Please Input the amount in the currency mentioned in the city wise budget shown above. If the city selected is not mentioned in the budget, please input the amount in the currency mentioned above the city wise limit");
        } else if (viewId == R.id.cancel) {
            finish();
        } else if (viewId == R.id.request_advanced) {
            // Both submit buttons validate first. The primary one finishes the screen after a
            // successful upload, while save and next resets the form for another entry.
            if (checkValidation(jsonObject)) {
                upload_data(getExpensesList(), false);
            } else {
                Constants.showError(AdvanceAndReconcileActivity.this, getResources().getString(R.string.some_issues_in_form));
            }
        } else if (viewId == R.id.save_and_next) {
            if (checkValidation(jsonObject)) {
                upload_data(getExpensesList(), true);
            } else {
                Constants.showError(AdvanceAndReconcileActivity.this, getResources().getString(R.string.some_issues_in_form));
            }
        } else if (viewId == R.id.add_more) {
            addMore();
        } else if (viewId == R.id.item_close) {
            // Each close button's tag is its row index. After a removal the remaining rows are
            // retagged so tags again match positions: with rows 0, 1 and 2, removing 1 makes the
            // old row 2 become row 1.
            mItemizeBillItemLayout.removeViewAt((int) v.getTag());
            for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.item_close).setTag(i);
            }
            // findViewById returns the first match, so with one row left this hides that row's
            // close button and the last row cannot be removed.
            if (mItemizeBillItemLayout.getChildCount() == 1) {
                mItemizeBillItemLayout.findViewById(R.id.item_close).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Checks the form against the policy in obj. Every failing field gets its error set, and
     * checking continues so all problems show at once; the result is false if any failed. Payment
     * mode 3 has no user fields to check and passes at once. A null policy shows a toast and
     * fails.
     */
    private boolean checkValidation(JSONObject obj) {
        boolean is_success = true;
        if (obj == null) {
            Constants.Toast(this, "Something went wrong please try again later");
            return false;
        }
        JSONObject data = obj.optJSONObject("data");
        try {
            if (Integer.parseInt(data.getString("payment_mode")) == 3) {
                return true;
            }
            try {
                if (Integer.parseInt(data.getString("payment_mode")) == 2 || isReconsile) {
                    // Bill date is needed for mode 2 or reconcile, and a tax rate too when the
                    // separate tax switch is on.
                    if (mBillDate.getText().length() <= 0) {
                        mBillDate.setError(getString(R.string.bill_date_is_required));
                        is_success = false;
                    }
                    if (mSeparateTaxRate.isChecked() && mTaxRate.getText().length() <= 0) {
                        mTaxRate.setError(getString(R.string.tax_rate_is_required));
                        is_success = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Distance is required for budget types 4 and 5, the types that show the distance
                // field.
                if (data.getInt("budget_type") == 4 || data.getInt("budget_type") == 5) {
                    if (mKmMilesTravelled.getText().length() <= 0) {
                        mKmMilesTravelled.setError(getString(R.string.km_miles_is_required));
                        is_success = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Both ends of the range are required for types 3 and 7; each missing date gets
                // its own error.
                if (data.getInt("budget_type") == 3 || data.getInt("budget_type") == 7) {
                    TextView date = (TextView) mDateSteView.findViewById(R.id.depart_date);
                    if (date.getText().length() <= 0) {
                        date.setError(getString(R.string.from_date_is_required));
                        is_success = false;
                    }
                    date = (TextView) mDateSteView.findViewById(R.id.return_date);
                    if (date.getText().length() <= 0) {
                        date.setError(getString(R.string.to_date_is_required));
                        is_success = false;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // A city-limited policy needs a destination that Handle_Country_Cities recognises.
                // When the other-city entry is chosen, the free-text city is required too. Empty
                // text fails both checks, and the second setError message replaces the first.
                if (data.getBoolean("has_city_limit")) {
                    if (mDestinationCity.getText().length() <= 0) {
                        mDestinationCity.setError(getString(R.string.destition_city_is_required));
                        is_success = false;
                    }
                    if (!handle_country_cities.isInList(mDestinationCity.getText().toString())) {
                        mDestinationCity.setError(getString(R.string.invalid_country_or_city));
                        is_success = false;
                    } else if (mDestinationCity.getText().toString().contains(Constants.OTHER_CITY)) {
                        if (other_city.getText().length() <= 0) {
                            other_city.setError(getString(R.string.this_field_is_required));
                            is_success = false;
                        }

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                if (data.getBoolean("has_city_limit") && data.getBoolean("is_overwrite_exchange_rate")) {
                    // A lone "." counts as empty, matching the guard in the distance watcher.
                    if (mExchangeRate.getText().length() <= 0 || mExchangeRate.getText().toString().equals(".")) {
                        mExchangeRate.setError(getResources().getString(R.string.exchange_rate_required));
                        is_success = false;
                    }
                }
            } catch (Exception e) {
            }
            // The comment is required in every mode except 3.
            if (mExpenseComment.getText().length() <= 0) {
                mExpenseComment.setError(getString(R.string.comment_is_compulsory));
                is_success = false;
            }
            try {
                // Bill-to is required only when receipts are required, the mode is 2 or reconcile,
                // the policy is billable and the switch is on.
                if (data.getBoolean("reconciliation_receipt_required") && (Integer.parseInt(data.getString("payment_mode")) == 2 || isReconsile)) {
                    if (data.getBoolean("is_billable") && mBillable.isChecked()) {
                        if (mBillTo.getText().length() <= 0) {
                            mBillTo.setError(getString(R.string.billto_is_required));
                            is_success = false;
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (mAmount.getText().length() <= 0) {
                mAmount.setError(getString(R.string.amount_is_required));
                is_success = false;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return is_success;
    }

    /**
     * Seeds the shared startTime with the current time and gives the view a click listener that
     * opens the picker on that date.
     */
    public void getDatePicker(TextView myTextView) {
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        myTextView.setOnClickListener(new DateClickListener(startTime));
    }

    @Override
    public void onCheckedChanged(CompoundButton b, boolean isChecked) {
        // Switch and checkbox changes are routed by view id. The tax switch shows or hides the tax
        // fields in the main form and in every itemize row.
        if (b.getId() == R.id.separate_tax_rate) {
            if (isChecked) {
                mTaxRateLayout.setVisibility(View.VISIBLE);
                mTaxAmountLayout.setVisibility(View.VISIBLE);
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
        } else if (b.getId() == R.id.billable) {
            if (isChecked) {
                mBillToLayout.setVisibility(View.VISIBLE);
            } else {
                mBillToLayout.setVisibility(View.GONE);
            }
        } else if (b.getId() == R.id.itemize_bill) {
            if (isChecked) {
                mItemizeBillLayout.setVisibility(View.VISIBLE);
            } else {
                mItemizeBillLayout.setVisibility(View.GONE);
            }
        } else if (b.getId() == R.id.note) {
            // In reconcile mode the final-request checkbox relabels the second button (save when
            // checked, save and add more when not); getExpensesList sends its state as
            // is_final_request.
            if (isChecked) {
                mSaveAndNext.setText(getString(R.string.save));
            } else {
                mSaveAndNext.setText(getString(R.string.save_and_add_more));
            }
        } else if (b.getId() == R.id.projectable) {
            mProjectsLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
            // The client list is fetched on the first change only, whether that change turns the
            // switch on or off.
            if (isFirstTime) {
                getClintsData();
                isFirstTime = false;
            }
        }
    }

    @Override
    public void onProgress(long transferedBytes, final long totalSize) {
        // Percentage of bytes sent: 512 of 2048 gives 25. The post runs the update on the progress
        // bar's UI thread.
        final int percentage = (int) (((float) transferedBytes / (float) totalSize) * 100);
        progressBar.post(new Runnable() {
            @Override
            public void run() {
                progressBar.setProgress(percentage);
            }
        });
        Log.i("HelpDeskEMP ", "Uploading Progress : " + percentage);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Set before and cleared after synchronizeAll, so the text it writes into the other fields
        // does not start another synchronisation.
        if (!auto_changed_text) {
            auto_changed_text = true;
            synchronizeAll(s);
            auto_changed_text = false;
        }
    }

    /**
     * Uses the focused field to decide which one the user changed. With amount 200 and rate 18,
     * editing the amount sets tax to 36.00 and total to 236.00. Editing the tax amount to 36 sets
     * the rate to 18.00. Rate and tax edits are ignored while the amount is 0, which keeps the
     * rate from dividing by zero.
     */
    private void synchronizeAll(Editable s) {
        int id;
        id = getFocusedID();
        if (id == mAmount.getId()) {
            mTaxAmount.setText(String.format(Locale.US, "%02.02f", (getAmount() * getTaxRate() / 100)));
            rewritePrize();
        } else if (id == mTaxRate.getId() && getAmount() > 0) {
            mTaxAmount.setText(String.format(Locale.US, "%02.02f", (getAmount() * getTaxRate() / 100)));
            rewritePrize();
        } else if (id == mTaxAmount.getId() && getAmount() > 0) {
            mTaxRate.setText(String.format(Locale.US, "%02.02f", 100 * getTaxAmount() / getAmount()));
            rewritePrize();
        }
    }

    /**
     * Total is amount plus tax amount, formatted with two decimals: 200 and 36 give 236.00.
     */
    private void rewritePrize() {
        mTotalAmount.setText(String.format(Locale.US, "%02.02f", getAmount() + getTaxAmount()));
    }

    /**
     * Empty or unparseable text counts as 0.0, so a half-typed field never stops the calculation.
     */
    private Double getAmount() {
        Double d = 0.0;
        try {
            d = Double.parseDouble(mAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return d;
    }

    private Double getTaxAmount() {
        Double d = 0.0;
        try {
            d = Double.parseDouble(mTaxAmount.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return d;
    }

    private Double getTaxRate() {
        Double d = 0.0;
        try {
            d = Double.parseDouble(mTaxRate.getText().toString());
        } catch (NumberFormatException e) {
            e.printStackTrace();

        }
        return d;
    }

    /**
     * Returns -1 when none of the three amount fields has focus, as when setMainData or
     * reInitialize fill them in code, so those writes are not synchronised.
     */
    int getFocusedID() {
        if (mAmount.isFocused()) {
            return mAmount.getId();
        } else if (mTaxRate.isFocused()) {
            return mTaxRate.getId();
        } else if (mTaxAmount.isFocused()) {
            return mTaxAmount.getId();
        } else {
            return -1;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The free-text city field appears when the chosen entry contains the OTHER_CITY marker
        // and hides otherwise.
        if (mDestinationCity.getText().toString().contains(Constants.OTHER_CITY)) {
            other_city.setVisibility(View.VISIBLE);
        } else {
            other_city.setVisibility(View.GONE);
        }
    }

    @Override
    public void deleteAttachment(LinearLayout parent, View view, String id) {
        // Called by an attachment view when a saved file is removed; the server delete happens in
        // deleteFileAttachment.
        deleteFileAttachment(parent, view, id);
    }

    private TextView mAddMore;

    @Override
    public void compress_file(Bitmap bitmap, Bitmap.CompressFormat type, OutputStream bos) {
        // Compression requested by the attachment handlers always uses quality 90 out of 100 in
        // the format they pass.
        bitmap.compress(type, 90, bos);
    }

    /**
     * Appends one itemize row. Its close tag is the child count before adding, which equals the
     * new row's index. When the amount field changes focus, row tax becomes the amount times the
     * main tax rate: 50 at 18 percent gives 9.00, and unparseable input gives 0.00.
     */
    public void addMore() {
        View v = View.inflate(this, R.layout.itemize_bill_item_layout, null);
        ImageView deleteItem = (ImageView) v.findViewById(R.id.item_close);
        deleteItem.setTag(mItemizeBillItemLayout.getChildCount());
        deleteItem.setOnClickListener(this);
        EditText amount = (EditText) v.findViewById(R.id.amount);
        TextView tax_amount = (TextView) v.findViewById(R.id.tax_amount);
        if (mSeparateTaxRate.isChecked()) {
            v.findViewById(R.id.tax_amount_layout).setVisibility(View.VISIBLE);
        }
        amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (((EditText) v).getText().length() > 0) {
                    double ta = 0.0;
                    try {
                        ta = Double.parseDouble(amount.getText().toString()) * Double.parseDouble(mTaxRate.getText().toString()) / 100;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    tax_amount.setText(String.format(Locale.US, "%02.02f", ta));
                }
            }
        });
        mItemizeBillItemLayout.addView(v);
        // Once there are two or more rows, the first row's close button (the first match) and the
        // new row's are shown.
        if (mItemizeBillItemLayout.getChildCount() > 1) {
            mItemizeBillItemLayout.findViewById(R.id.item_close).setVisibility(View.VISIBLE);
            v.findViewById(R.id.item_close).setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing.
        if (resultCode != RESULT_CANCELED) {
            // The user picker reply is recognised by its result code. Its list replaces all chips,
            // and the placeholder text returns only when the list is empty.
            if (resultCode == Constants.REQ_NOTIFY_CODE && data != null && data.hasExtra(Constants.REQ_NOTIFY_LIST)) {
                mGroupEmployees.clearAllChips();
                ArrayList<Contact> list = (ArrayList<Contact>) data.getSerializableExtra(Constants.REQ_NOTIFY_LIST);
                for (Contact c : list) {
                    mGroupEmployees.addChip(c);
                }
                if (list.size() > 0) {
                    groupEmployeeView.setText("");
                } else {
                    groupEmployeeView.setText(getResources().getString(R.string.group_employees___));
                }
            } else if (resultCode == RESULT_OK) {
                // Other successful results go to every receipt handler with the request code of
                // the slot that started them, numbered from 30 as assigned in setAllData.
                for (int i = 0; i < handlers.size(); i++) {
                    handlers.get(i).onActivityResult(requestCode, resultCode, data);
                }
            }
        }
    }

    /**
     * Turns approver_chain into one list per level from each entry's approver_list. Empty levels
     * and entries that fail to parse are dropped, so three levels with an empty second give two
     * groups. Returns null when the key is absent.
     */
    private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject obj) {
        ArrayList<ArrayList<JSONObject>> approverList = null;
        if (obj.has("approver_chain")) {
            JSONArray temp;
            try {
                temp = obj.getJSONArray("approver_chain");
                approverList = new ArrayList<>();
                for (int i = 0; i < temp.length(); i++) {
                    try {
                        JSONArray l = ((JSONObject) temp.get(i)).getJSONArray("approver_list");
                        ArrayList<JSONObject> data = new ArrayList<>();
                        for (int j = 0; j < l.length(); j++) {
                            data.add((JSONObject) l.get(j));
                        }
                        if (data.size() > 0) {
                            approverList.add(data);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {

            }
        }
        return approverList;
    }

    /**
     * Posts the form as a multipart request. A null list, from an unanswered question, sends
     * nothing. Each receipt slot's files are added unless a required slot is empty in a new
     * request, which stops the upload with a toast. On success a refresh broadcast is sent, then
     * the screen closes or the form resets.
     */
    public void upload_data(ArrayList<Class_KEY_Value> keyValuePair, final boolean isSave_Next) {
        if (keyValuePair != null) {
            setProgressBar(true);
            String url = APIConstants.ADVANCE + "/2?source=='app'";
            CustomMultiPartRequest multiPartRequest = new CustomMultiPartRequest(Request.Method.POST, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            setProgressBar(false);
                            Log.i("Myapp", response);
                            try {
                                JSONObject reader = new JSONObject(response);
                                // A reply with no status shows its message as an error; a reply
                                // that is not JSON shows the parse error.
                                if (reader.has("status")) {
                                    if (reader.getString("status").equals("error")) {
                                        Constants.showError(AdvanceAndReconcileActivity.this, reader.getString("message"));
                                    } else {
                                        Constants.showSuccess(AdvanceAndReconcileActivity.this, getResources().getString(R.string.success) + " : " + reader.getString("message"));
                                        Intent i = new Intent();
                                        i.setAction("expense_list.refresh");
                                        // Broadcast action "expense_list.refresh" is sent before
                                        // the screen closes or resets.
                                        sendBroadcast(i);
                                        if (!isSave_Next) {
                                            finish();
                                        } else {
                                            // Reapplying the stored policy clears the form and
                                            // rebuilds the receipt slots; in reconcile mode it
                                            // also reloads the item list, which then includes the
                                            // entry just saved.
                                            setAllData(jsonObject);
                                        }
                                    }
                                } else {
                                    Constants.showError(AdvanceAndReconcileActivity.this, reader.getString("message"));
                                }
                            } catch (Exception e) {
                                Constants.showError(AdvanceAndReconcileActivity.this, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            setProgressBar(false);
                            Constants.Toast(AdvanceAndReconcileActivity.this, VolleyErrorMessages.getErrorMessage(error, AdvanceAndReconcileActivity.this));
                        }
                    },
                    this
            );
            for (AllTypeAttachmentHandler.InterfaceForExpenseView handler : handlers) {
                // A count of -1 means a slot has no files. Edit mode skips this check because the
                // saved attachments are already on the server.
                if (handler.getAllAttachmentCount() == -1 && !is_from_edit) {
                    Constants.Toast(this, String.format(getResources().getString(R.string._is_required_attachment), handler.getFileName()));
                    setProgressBar(false);
                    return;
                }
                ArrayList files = handler.getCompressedAttachment();
                String name = handler.getFileId();
                for (int i = 0; i < files.size(); i++) {
                    // Files are named claime_receipts[slotId][i], so a slot's second file is sent
                    // at index 1.
                    multiPartRequest.addFile("claime_receipts[" + name + "][" + i + "]", ((MyFile) files.get(i)).getPath());
                }
            }

            generateRequestWithParam(multiPartRequest, keyValuePair);
            multiPartRequest.setFixedStreamingMode(true);
            multiPartRequest.setOnProgressListener(this);
            // 20 second timeout with zero retries.
            multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CalnonexApplication.getInstance().addToRequestQueue(multiPartRequest, "posting_expenses");

        }

    }

    /**
     * While an upload is in flight both submit buttons are disabled and the progress bar shows, so
     * a second tap cannot start another upload.
     */
    private void setProgressBar(boolean s) {
        if (s) {
            canSendFile = false;
            progressBar.setVisibility(View.VISIBLE);
        } else {
            canSendFile = true;
            progressBar.setVisibility(View.GONE);
        }
        mRequestAdvanced.setEnabled(!s);
        mSaveAndNext.setEnabled(!s);
    }

    private void generateRequestWithParam(CustomMultiPartRequest multipartRequest, ArrayList<Class_KEY_Value> keyValuePair) {
        // Adds every key and value as a plain string part, in list order.
        for (int i = 0; i < keyValuePair.size(); i++)
            multipartRequest.addStringParam(keyValuePair.get(i).getKey(), keyValuePair.get(i).getVal());
    }

    /**
     * Builds the submission fields from the form and the stored policy, in a fixed order with the
     * question answers last. Returns null when a required question is unanswered.
     */
    public ArrayList<Class_KEY_Value> getExpensesList() {
        ArrayList<Class_KEY_Value> keyValues = new ArrayList<>();
        JSONObject data = jsonObject.optJSONObject("data");
        // applicability is the id of the selected type; expense_type is the selected category
        // item's toString value.
        keyValues.add(new Class_KEY_Value("applicability", expenses_type_ids.get(mExpenseType.getSelectedItemPosition()).toString()));
        keyValues.add(new Class_KEY_Value("expense_type", mExpenseCategory.getSelectedItem().toString()));
        keyValues.add(new Class_KEY_Value("emp_id", getIntent().getStringExtra("emp_id")));
        try {
            keyValues.add(new Class_KEY_Value("multiple_bill", data.getBoolean("is_multiple_bill")));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // Mode 3 sends no amounts. Its bill date is the first word of the selected travel
            // request label, which begins with a DD_MMM_YYYY1 date, converted to DD_MM_YYYY1.
            if (data.getString("payment_mode").equals("3")) {
                keyValues.add(new Class_KEY_Value("travel_planner_id", ""));
                String st = mTravelRequests.getSelectedItem().toString();
                keyValues.add(new Class_KEY_Value("bill_date", Constants.StringToDate(st.substring(0, st.indexOf(" ")), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY1)));
            } else {
                keyValues.add(new Class_KEY_Value("expense_comment", mExpenseComment.getText().toString()));
                try {
                    // An advance (neither mode 2 nor reconcile) only sends the request flags.
                    // Reconcile claims also send the bill details, itemisation and project fields.
                    if (Integer.parseInt(data.getString("payment_mode")) != 2 && !isReconsile) {
                        keyValues.add(new Class_KEY_Value("is_reconcile_request", false));
                        keyValues.add(new Class_KEY_Value("is_advance_request", true));
                    } else {
                        keyValues.add(new Class_KEY_Value("is_reconcile_request", true));
                        keyValues.add(new Class_KEY_Value("bill_date", Constants.StringToDate(mBillDate.getText().toString(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)));
                        keyValues.add(new Class_KEY_Value("expense_date", "01-01-1970"));
                        keyValues.add(new Class_KEY_Value("bill_no", mBillNo.getText().toString()));
                        keyValues.add(new Class_KEY_Value("merchant_name", mMerchant.getText().toString()));
                        keyValues.add(new Class_KEY_Value("is_itemized", String.valueOf(mItemizeBill.isChecked())));
                        keyValues.add(new Class_KEY_Value("is_tax_seprate", String.valueOf(mSeparateTaxRate.isChecked())));
                        if (mItemizeBill.isChecked()) {
                            // Each row i sends itemize_details[i][...]: amount, tax only when the
                            // tax is separate, the reimbursement checkbox, the main billable
                            // switch and the remark.
                            for (int i = 0; i < mItemizeBillItemLayout.getChildCount(); i++) {
                                keyValues.add(new Class_KEY_Value("itemize_details[" + i + "][itemize_amount]", ((EditText) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.amount)).getText().toString()));
                                if (mSeparateTaxRate.isChecked()) {
                                    keyValues.add(new Class_KEY_Value("itemize_details[" + i + "][itemize_tax]", ((TextView) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.tax_amount)).getText().toString()));
                                }
                                keyValues.add(new Class_KEY_Value("itemize_details[" + i + "][reimbursement]", ((CheckBox) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.reconcilation)).isChecked()));
                                keyValues.add(new Class_KEY_Value("itemize_details[" + i + "][billable]", mBillable.isChecked()));
                                keyValues.add(new Class_KEY_Value("itemize_details[" + i + "][remark]", ((EditText) mItemizeBillItemLayout.getChildAt(i).findViewById(R.id.remark)).getText().toString()));
                            }
                        }
                        try {
                            if (data.getBoolean("is_projectable_expense")) {
                                if (mProjectable.isChecked()) {
                                    keyValues.add(new Class_KEY_Value("projectable_expense", true));
                                    // The timesheet id is taken from clintIds at the selected
                                    // spinner position.
                                    keyValues.add(new Class_KEY_Value("timesheet", clintIds.get(mProjectableExpense.getSelectedItemPosition())));
                                } else {
                                    keyValues.add(new Class_KEY_Value("projectable_expense", false));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                try {
                    if (data.getInt("budget_type") == 4 || data.getInt("budget_type") == 5) {
                        keyValues.add(new Class_KEY_Value("distance", mKmMilesTravelled.getText().toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (data.getInt("budget_type") == 3 || data.getInt("budget_type") == 7) {
                        keyValues.add(new Class_KEY_Value("from_date", Constants.StringToDate(((TextView) mDateSteView.findViewById(R.id.depart_date)).getText().toString(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)));
                        keyValues.add(new Class_KEY_Value("to_date", Constants.StringToDate(((TextView) mDateSteView.findViewById(R.id.return_date)).getText().toString(), Constants.DD_MM_YYYY, Constants.DD_MM_YYYY1)));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    if (data.getBoolean("has_city_limit")) {
                        // The typed destination is sent as a city id looked up by
                        // Handle_Country_Cities, with the free text added for the other-city
                        // entry.
                        keyValues.add(new Class_KEY_Value("stay_city_name", handle_country_cities.getId(mDestinationCity.getText().toString())));
                        if (mDestinationCity.getText().toString().contains(Constants.OTHER_CITY)) {
                            keyValues.add(new Class_KEY_Value("other_cities", other_city.getText().toString()));
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With a separate tax, rate and tax amount are sent as numbers and the total is
                // taken from the total field. If the rate does not parse neither is sent; if only
                // the tax amount fails, the rate stays.
                if (mSeparateTaxRate.isChecked()) {
                    keyValues.add(new Class_KEY_Value("amount_without_tax", mAmount.getText().toString()));
                    try {
                        keyValues.add(new Class_KEY_Value("tax_rate", Double.parseDouble(mTaxRate.getText().toString())));
                        keyValues.add(new Class_KEY_Value("tax_amount", Double.parseDouble(mTaxAmount.getText().toString())));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    keyValues.add(new Class_KEY_Value("total_amount", mTotalAmount.getText().toString()));
                } else {

                    // Without a separate tax, the total equals the amount and tax_rate is sent as
                    // the text of JSONObject.NULL.
                    keyValues.add(new Class_KEY_Value("amount_without_tax", mAmount.getText().toString()));
                    keyValues.add(new Class_KEY_Value("total_amount", mAmount.getText().toString()));
                    keyValues.add(new Class_KEY_Value("tax_rate", String.valueOf(JSONObject.NULL)));
                }
                keyValues.add(new Class_KEY_Value("expense_billable", mBillable.isChecked()));
                if (mBillable.isChecked()) {
                    keyValues.add(new Class_KEY_Value("expense_bill_to", mBillTo.getText().toString()));
                }
                try {
                    // Group employee ids are sent, indexed from 0, for group policies in any mode
                    // except 1.
                    if (data.getBoolean("is_group_request") && Integer.parseInt(data.getString("payment_mode")) != 1) {
                        for (int i = 0; i < mGroupEmployees.getChips().size(); i++) {
                            keyValues.add(new Class_KEY_Value("group_employee_ids[" + i + "]", mGroupEmployees.getChips().get(i).getContact().getId()));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Edit mode adds each slot's details about existing attachments, so the saved
                // files are described alongside any new ones.
                if (is_from_edit) {
                    for (int j = 0; j < handlers.size(); j++) {
                        AllTypeAttachmentHandler.InterfaceForExpenseView v = handlers.get(j);
                        for (int i = 0; i < v.getAttachmentDetails().size(); i++) {
                            keyValues.add(v.getAttachmentDetails().get(i));
                        }
                    }
                }
                try {
                    if (data.getBoolean("has_city_limit") && data.getBoolean("is_overwrite_exchange_rate")) {
                        keyValues.add(new Class_KEY_Value("exchange_rate", mExchangeRate.getText().toString()));
                    }
                } catch (Exception e) {
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // travel_id is sent whenever the policy listed travel requests, including mode 3.
            if (jsonObject.getJSONArray("request_details").length() > 0) {
                keyValues.add(new Class_KEY_Value("travel_id", request_details_ids.get(mTravelRequests.getSelectedItemPosition())));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reconcile submissions link to the saved advance, when setMainData found one, and carry
        // whether this is the final entry.
        if (isReconsile) {
            if (advance_request_id != null) {
                keyValues.add(new Class_KEY_Value("advance_request_id", advance_request_id));
            }
            keyValues.add(new Class_KEY_Value("is_final_request", mNote.isChecked()));
        }
        ArrayList<calnonex.android.customComponents.Class_KEY_Value> form_values = setUpSendingData();
        if (form_values != null) {
            // parentQuestions is never null here because FormHandler sets both lists on every path
            // before a submission.
            if (parentQuestions.size() > 0) {
                keyValues.add(new Class_KEY_Value("template_id", parentQuestions.get(0).q.form_id));
            }
            for (int i = 0; i < form_values.size(); i++) {
                keyValues.add(new Class_KEY_Value(form_values.get(i).getKey(), form_values.get(i).getVal()));
            }
            try {
                // Trip start and end locations from the intent are sent only when start_location
                // is present.
                if (getIntent().hasExtra("start_location")) {
                    keyValues.add(new Class_KEY_Value("start_location", getIntent().getStringExtra("start_location")));
                    keyValues.add(new Class_KEY_Value("end_location", getIntent().getStringExtra("end_location")));
                }

            } catch (Exception e) {
            }
            return keyValues;
        } else {
            return null;
        }

    }

    @Override
    public void retryLoadData(LoadingInterface.LoadingViewSetStatus z, int st) {
        // Repeats the request for the step after the last one that finished. -1 means even the
        // currency codes failed, so the chain restarts from the beginning.
        if (lastApi != -1) {
            switch (lastApi) {
                case 0:
                    loadCountryAndCities();
                    break;
                case 1:
                    loadMyExpenseTypeData(APIConstants.USER_EXPENSE_TYPE_URL + getIntent().getStringExtra("emp_id"));
                    break;
                case 2:
                    // The category retry always uses the first expense type, as the original
                    // chained load did.
                    loadMyExpensesCategoryData(APIConstants.ADVANCE_CATERGORY + "/" + getIntent().getStringExtra("emp_id") + "/" + expenses_type_ids.get(0));
                    break;
                case 3:
                    loadMyData(APIConstants.NEW_EXPENSE_URL2 + mExpenseCategory.getSelectedItem().toString() + "/" + getIntent().getStringExtra("emp_id") + "?source=='app'");
                    break;
                case 4:
                    getClintsData();
                    break;
            }
        } else {
            getCurrencyCodeData();
        }
    }

    /**
     * Fetches the country and city list. On success it stores the array, records step 1 and builds
     * the views, and initView then starts the mode-specific load.
     */
    public void loadCountryAndCities() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.COUNTRY_CITIES_URL, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        // The response is parsed again from its text before the data array is
                        // taken from it.
                        JSONObject JSON_FULL_DATA = new JSONObject(String.valueOf(response));
                        COUNTRY_CITIES = JSON_FULL_DATA.getJSONArray("data");
                        lastApi = 1;
                        initView();
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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

    /**
     * Reconcile mode: lists the request's existing items as numbered rows starting at 1, then
     * loads the request itself.
     */
    public void loadItemsData() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_REQUESTS_URL + obj_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        String data = new JSONObject(String.valueOf(response)).getString("data");
                        JSONArray array = new JSONArray(data);
                        mRequestItemsLayout.removeAllViews();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject j = array.getJSONObject(i);
                            mRequestItemsLayout.addView(new CustomExpenseView(AdvanceAndReconcileActivity.this, j, i + 1));
                        }
                        loadMyMainData();
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Loads the saved request by obj_id, fills the form from it, then builds the questions with
     * the saved answers so answered options show their sub-questions.
     */
    public void loadMyMainData() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.EXPENSE_REQUEST_URL + "/" + obj_id, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONObject JSON_FULL_DATA = new JSONObject(String.valueOf(response));
                        setMainData(JSON_FULL_DATA.getJSONObject("data"));
                        FormHandler(JSON_FULL_DATA.getJSONObject("data"));
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Fills the form from a saved request. The type and category lists are replaced by the saved
     * pair and both spinners disabled, so no selection event reloads the policy. Edit mode also
     * restores field values and attachments and relabels the buttons.
     */
    private void setMainData(JSONObject data) {
        try {
            advance_request_id = data.getString("_id");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        expenses_type_values.clear();
        expenses_type_ids.clear();
        expense_category_list.clear();
        try {
            expenses_type_values.add(Constants.ExpensesType(Integer.parseInt(data.getString("applicability")), this));
            expenses_type_ids.add(Integer.parseInt(data.getString("applicability")));
            expense_typeAdapter.notifyDataSetChanged();
            mExpenseType.setEnabled(false);
            expense_category_list.add(new Class_Expense_Cat(data.getString("expense_category_name"), data.getString("expense_type")));
            catAdapter.notifyDataSetChanged();
            mExpenseCategory.setEnabled(false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            // Checking the switch fires onCheckedChanged, which starts the client fetch;
            // timesheetId is set right after, before that reply can arrive, so setClintsData can
            // select it.
            if (data.getBoolean("projectable_expense")) {
                mProjectable.setChecked(true);
                timesheetId = data.getJSONObject("timesheet").getString("_id");
            } else {
                mProjectable.setChecked(false);
            }
        } catch (Exception e) {
        }
        // Distance flows keep the bill date set from the intent in setAllData.
        if (getIntent().getIntExtra("distance_method", -1) != 1 && getIntent().getIntExtra("distance_method", -1) != 2) {
            try {
                mBillDate.setText(Constants.StringToDate(data.getString("bill_date"), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (is_from_edit) {
            try {
                mKmMilesTravelled.setText(data.getString("distance"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mExchangeRate.setText(data.getString("exchange_rate"));
            } catch (Exception e) {
            }
            try {
                mExpenseComment.setText(data.getString("expense_comment"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // setChecked fires onCheckedChanged, which shows the matching tax or itemize
                // sections before their values are filled.
                mSeparateTaxRate.setChecked(data.getBoolean("is_tax_seprate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mItemizeBill.setChecked(data.getBoolean("is_itemized"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            try {
                String bill_no = data.getString("bill_no");
                if (!Constants.TextUtils_isEmpty(bill_no)) {
                    mBillNo.setText(bill_no);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                String merchant_name = data.getString("merchant_name");
                if (!Constants.TextUtils_isEmpty(merchant_name)) {
                    mMerchant.setText(merchant_name);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mBillable.setChecked(data.getBoolean("expense_billable"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ((TextView) mDateSteView.findViewById(R.id.depart_date)).setText(Constants.StringToDate(data.getString("from_date"), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                ((TextView) mDateSteView.findViewById(R.id.return_date)).setText(Constants.StringToDate(data.getString("to_date"), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mBillDate.setText(Constants.StringToDate(data.getString("bill_date"), Constants.DD_MMM_YYYY1, Constants.DD_MM_YYYY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mBillTo.setText(data.getString("expense_bill_to"));
            } catch (JSONException e) {
                e.printStackTrace();
            }


            try {
                mTotalAmount.setText(data.getString("total_amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                // Filling the amount and tax fields from code fires afterTextChanged, but none is
                // focused, so the saved tax values are not recalculated.
                mAmount.setText(data.getString("amount_without_tax"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mTaxRate.setText(data.getString("tax_rate"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            try {
                mTaxAmount.setText(data.getString("tax_amount"));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (data.has("expense_attachment")) {
                // On resubmit the saved files are not put back, so the slots start empty.
                // Otherwise each handler whose file id appears in expense_attachment is given
                // those files and can delete them through this activity.
                if (!resubmit) {
                    try {
                        JSONObject attachment = data.getJSONObject("expense_attachment");
                        for (AllTypeAttachmentHandler.InterfaceForExpenseView v : handlers) {
                            if (attachment.has(v.getFileId())) {
                                v.setAttachmentWithJson(attachment.getJSONArray(v.getFileId()));
                                v.setDeleteAttachment(this);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Rows are rebuilt with one addMore per saved item, so child i lines up with item i.
            // Row tax is not restored here; addMore's focus listener computes it when the amount
            // field's focus changes.
            if (data.has("itemize_details")) {
                JSONArray array = null;
                try {
                    array = data.getJSONArray("itemize_details");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mItemizeBillItemLayout.removeAllViews();
                for (int i = 0; array.length() > i; i++) {
                    JSONObject item = null;
                    try {
                        item = array.getJSONObject(i);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    addMore();
                    View child = mItemizeBillItemLayout.getChildAt(i);
                    try {
                        ((TextView) child.findViewById(R.id.amount)).setText(item.getString("itemize_amount"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ((CheckBox) child.findViewById(R.id.reconcilation)).setChecked(item.getBoolean("reimbursement"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    try {
                        ((TextView) child.findViewById(R.id.remark)).setText(item.getString("remark"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A resubmission locks the travel request, date range and bill date, dims them to 60
            // percent opacity and relabels the primary button.
            if (resubmit) {
                mTravelRequests.setEnabled(false);
                mDateSteView.setIsClickable(false);
                mBillDateLayout.setEnabled(false);
                mBillDate.setEnabled(false);
                mTravelRequests.setAlpha(.6f);
                mDateSteView.setAlpha(.6f);
                mBillDateLayout.setAlpha(.6f);
                mBillDate.setAlpha(.6f);
                mRequestAdvanced.setText(getResources().getString(R.string.re_submit));
            } else {
                mRequestAdvanced.setText(getResources().getString(R.string.update));
            }
            // Edit and reconcile both end with a single submit button.
            mSaveAndNext.setVisibility(View.GONE);
        }
        mMainScrollView.setVisibility(View.VISIBLE);
    }

    /**
     * First of three chained loads of pending advances, for the paths ending in 1, 2 and 3. This
     * one resets the list and adds the new request label at position 0. Each load keeps entries of
     * the logged-in user that CheckPaymentStatus marks for reconciliation and whose
     * distance_method matches the intent.
     */
    public void loadAllInofficeRequests() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.ADVANCE_DETAILS + "/1", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("data");
                        reconcileRequests.clear();
                        reconcileData = new JSONArray();
                        reconcileRequests.add(getResources().getString(R.string.new_request));
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            if (temp.getString("emp_id").equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID))) {
                                if (new CheckPaymentStatus(temp, AdvanceAndReconcileActivity.this).isReconcile()) {
                                    if (temp.has("distance_method") && getIntent().getIntExtra("distance_method", -1) == temp.getInt("distance_method")) {
                                        // Label format is category, type in brackets, then the
                                        // raised_on value, for example "Fuel(T) , R".
                                        String r = "";
                                        r += temp.getString("expense_category_name");
                                        r += "(" + Constants.ExpensesType(temp.getInt("travel_expense"), AdvanceAndReconcileActivity.this) + ") ";
                                        r += ", " + temp.getString("raised_on");
                                        reconcileRequests.add(r);
                                        reconcileData.put(temp);
                                    }
                                }
                            }
                        }
                        // Continues the chain; the spinner is refreshed only after the third load.
                        loadAllDomesticRequests();
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Second load of the chain. It appends to the lists the first load reset, using the same
     * filters and label format.
     */
    public void loadAllDomesticRequests() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.ADVANCE_DETAILS + "/2", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            if (temp.getString("emp_id").equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID))) {
                                if (new CheckPaymentStatus(temp, AdvanceAndReconcileActivity.this).isReconcile()) {
                                    if (temp.has("distance_method") && getIntent().getIntExtra("distance_method", -1) == temp.getInt("distance_method")) {
                                        String r = "";
                                        r += temp.getString("expense_category_name");
                                        r += "(" + Constants.ExpensesType(temp.getInt("travel_expense"), AdvanceAndReconcileActivity.this) + ") ";
                                        r += ", " + temp.getString("raised_on");
                                        reconcileRequests.add(r);
                                        reconcileData.put(temp);
                                    }
                                }
                            }
                        }
                        // Continues to the third and last load.
                        loadAllInternationalRequests();
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * Third load of the chain. It appends the last matching entries and then refreshes the
     * requests spinner once for all three loads.
     */
    public void loadAllInternationalRequests() {
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        request = new CustomJsonRequest(Request.Method.GET, APIConstants.ADVANCE_DETAILS + "/3", null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONArray array = response.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject temp = array.getJSONObject(i);
                            if (temp.getString("emp_id").equals(CalnonexApplication.getInstance().getFromPreference(Constants.LOGIN_USER_ID))) {
                                if (new CheckPaymentStatus(temp, AdvanceAndReconcileActivity.this).isReconcile()) {
                                    if (temp.has("distance_method") && getIntent().getIntExtra("distance_method", -1) == temp.getInt("distance_method")) {
                                        String r = "";
                                        r += temp.getString("expense_category_name");
                                        r += "(" + Constants.ExpensesType(temp.getInt("travel_expense"), AdvanceAndReconcileActivity.this) + ") ";
                                        r += ", " + temp.getString("raised_on");
                                        reconcileRequests.add(r);
                                        reconcileData.put(temp);
                                    }
                                }
                            }
                        }
                        requestsAdapter.notifyDataSetChanged();
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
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
     * First step of the whole load chain. It needs a non-empty stored travel and expense policy
     * preference, and without one it asks the user to log in again. The currency response is
     * stored unchanged before the cities load. A failure leaves lastApi at -1, so a retry returns
     * here.
     */
    public void getCurrencyCodeData() {
        if (!CalnonexApplication.getInstance().getFromPreference("system_plans_travel_expense_policy").equals("")) {
            handler.setStatus(LoadingInterface.STATUS.LOADING, null);
            CustomJsonRequest getTravelData = new CustomJsonRequest(Request.Method.GET, APIConstants.CURRENCY_CODE_URL, null, new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.i("Myapp", response.toString());
                    try {
                        CURRENCY_CODES = response;
                        lastApi = 0;
                        loadCountryAndCities();
                    } catch (Exception e) {
                        Log.i("Myapp", "Error " + e.getMessage());
                        handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                    VolleyLog.d("Error", "Error: " + error.getMessage());
                }
            }, this);
            // 20 second timeout with zero retries.
            getTravelData.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            CalnonexApplication.getInstance().addToRequestQueue(getTravelData, "Loading Travel & Expenses Card data");
        } else {
            handler.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.do_logout_and_login_once));
        }
    }

    /**
     * Fetches the employee's clients for the projectable spinner and records step 4 so a retry
     * fetches again. A missing data object becomes an empty one, which adds no entries.
     */
    public void getClintsData() {
        lastApi = 4;
        handler.setStatus(LoadingInterface.STATUS.LOADING, null);
        CustomJsonRequest getTravelData = new CustomJsonRequest(Request.Method.GET, APIConstants.TIMEDHEET_EMPLOYEE_CLIENTS, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.i("Myapp", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        JSONObject temp = new JSONObject();
                        try {
                            temp = response.getJSONObject("data");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        setClintsData(temp);
                    } else {
                        Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    }
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (Exception e) {
                    Log.i("Myapp", "Error " + e.getMessage());
                    handler.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, AdvanceAndReconcileActivity.this));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                handler.setStatus(LoadingInterface.STATUS.RETRY, null, error);
                VolleyLog.d("Error", "Error: " + error.getMessage());
            }
        }, this);
        getTravelData.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        CalnonexApplication.getInstance().addToRequestQueue(getTravelData, "Loading Employee Clients data");
    }

    /**
     * Deletes one saved attachment of obj_id on the server, removing its view only on success. The
     * server message is shown in both cases.
     */
    public void deleteFileAttachment(final LinearLayout attachementContainer, final View attachmentView, String name) {
        request = new CustomJsonRequest(Request.Method.DELETE, APIConstants.EXPENSE_ATTACHMENT + "/" + obj_id + "/" + name, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d("response", response.toString());
                try {
                    if (response.getString("status").equals("success")) {
                        attachementContainer.removeView(attachmentView);
                    }
                    Constants.showError(AdvanceAndReconcileActivity.this, response.getString("message"));
                    handler.setStatus(LoadingInterface.STATUS.SUCCESS, null);
                } catch (JSONException e) {
                    Constants.showError(AdvanceAndReconcileActivity.this, e.getMessage());
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Constants.Toast(AdvanceAndReconcileActivity.this, VolleyErrorMessages.getErrorMessage(error, AdvanceAndReconcileActivity.this));
            }
        }, this);
        CalnonexApplication.getInstance().addToRequestQueue(request, "NO Data");
    }

    /**
     * Each key of data is a timesheet id whose object gives a "client_name - job_name" label.
     * Entries are appended to the existing lists, and a malformed one is skipped. After the
     * refresh the saved timesheet is selected; an id that is not in the list gives index -1.
     */
    public void setClintsData(JSONObject data) {
        Iterator keys = data.keys();
        JSONObject t = null;
        while (keys.hasNext()) {
            String name = keys.next() + "";
            try {
                t = data.getJSONObject(name);
                clintnames.add(t.getString("client_name") + " - " + t.getString("job_name"));
                clintIds.add(name);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        clintsAdapter.notifyDataSetChanged();
        if (timesheetId != null) {
            try {
                mProjectableExpense.setSelection(clintIds.indexOf(timesheetId));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Clears every input before a policy is applied. Merchant, bill date and amount take intent
     * extras when present. The switches are turned off, which hides their sections through
     * onCheckedChanged, and one empty itemize row is added back.
     */
    public void reInitialize() {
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
            // The amount is filled without focus, so no tax synchronisation runs.
            mAmount.setText(intent.getStringExtra(Constants.BILL_AMOUNT));
        } else {
            mAmount.setText("");
        }
        mExpenseComment.setText("");
        mGroupEmployees.clearAllChips();
        mGroupEmployeeLayout = (LinearLayout) findViewById(R.id.group_employee_layout);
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
        // Reports the screen view, using the company name as a custom dimension and the company
        // name with the user email as client id.
        Log.i("Analytics", getCompanyName() + " Screen: " + "New Expense Activity Page");
        mTracker.setScreenName(getCompanyName() + " Screen: " + "New Expense Activity Page");
        mTracker.set("&cd1", getCompanyName());
        mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
        // Send a screen view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        analytics.setCurrentScreen(this, "New Expense Activity Page", null);
    }

    /**
     * Builds the question views from question_details. Parent questions go into questions_layout,
     * while children are kept aside until an answered parent option shows them. Without questions
     * both lists are emptied, so setUpSendingData returns an empty list. Parents that already
     * carry answers get their sub-questions shown at the end.
     */
    public void FormHandler(JSONObject currentItem) {

        if (currentItem.has("question_details")) {
            questions_layout.setVisibility(View.VISIBLE);
            request_travel_form = new Request_Travel_Form(currentItem);
        } else {
            questions_layout.setVisibility(View.GONE);
            childQuestions = new ArrayList<>();
            parentQuestions = new ArrayList<>();
            return;
        }
        childQuestions = new ArrayList<>();
        parentQuestions = new ArrayList<>();

        int color = getResources().getColor(R.color.app_toolbar_end_color);

        questions_layout.removeAllViews();

        if (request_travel_form.questions != null && request_travel_form.questions.size() > 0) {
            questions_layout.setVisibility(View.VISIBLE);
            for (int i = 0; i < request_travel_form.questions.size(); i++) {
                QuestionLayout queView = new QuestionLayout(this);
                queView.generateFormFromQuestion(request_travel_form.questions.get(i), this);
                queView.setTag(request_travel_form.questions.get(i)._id);
                if (request_travel_form.questions.get(i).hasParent) {
                    childQuestions.add(queView);
                } else {
                    // Only parent questions get the coloured left strip.
                    queView.findViewById(R.id.left_view).setBackgroundColor(color);
                    parentQuestions.add(queView);
                    questions_layout.addView(queView, (new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
                }
            }
        } else {
            questions_layout.setVisibility(View.GONE);
        }

        //add question to the form and show question wise options

        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<String> Q_Email = parentQuestions.get(i).answered_Options;
            if (Q_Email != null && Q_Email.size() > 0) {
                showQuestionViews(parentQuestions.get(i).sub_questions, Q_Email);
            }
        }
    }

    @Override
    public void showQuestionViews(LinearLayout layout, ArrayList<String> queid) {
        if (queid != null && queid.size() > 0) {
            for (int i = 0; i < queid.size(); i++) {
                for (int j = 0; j < childQuestions.size(); j++) {
                    QuestionLayout view = childQuestions.get(j);
                    if (view != null && view.getTag() != null && view.getTag().equals(queid.get(i))) {
                        layout.addView(view);
                    }
                }
            }
        }
    }


    /**
     * Collects the answers of every parent question, then of each child currently attached to a
     * layout, in that order. The first unanswered one shows a toast and the whole result is null.
     */
    private ArrayList<calnonex.android.customComponents.Class_KEY_Value> setUpSendingData() {
        ArrayList<calnonex.android.customComponents.Class_KEY_Value> keyValuePairs = new ArrayList<>();
        for (int i = 0; i < parentQuestions.size(); i++) {
            ArrayList<calnonex.android.customComponents.Class_KEY_Value> data = parentQuestions.get(i).getQuestionAnswer(false);
            if (data == null) {
                Constants.Toast(this, getString(R.string.please_fill) + " : " + parentQuestions.get(i).getQuestion_title());
                return null;
            } else {
                mergeJSON(keyValuePairs, data);
            }
        }
        for (int i = 0; i < childQuestions.size(); i++) {
            // A child with no parent view was never shown, so its answer is not required or sent.
            if (childQuestions.get(i).getParent() != null) {
                ArrayList<calnonex.android.customComponents.Class_KEY_Value> data = childQuestions.get(i).getQuestionAnswer(false);
                if (data == null) {
                    Constants.Toast(this, getString(R.string.please_fill) + " : " + childQuestions.get(i).getQuestion_title());
                    return null;
                } else {
                    mergeJSON(keyValuePairs, data);
                }
            }
        }
        return keyValuePairs;

    }

    private void mergeJSON(ArrayList<calnonex.android.customComponents.Class_KEY_Value> parent, ArrayList<calnonex.android.customComponents.Class_KEY_Value> child) {
        // Appends the child's pairs to the parent list in order.
        parent.addAll(child);
    }

    /**
     * Opens the date picker on mTime's date. Since mTime is the shared startTime, the picker
     * starts on the last date chosen. Any open picker is dismissed first so only one shows.
     */
    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);

            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            mDatePickerDialog = DatePickerDialog.newInstance(listener,
                    mTime.year, mTime.month, mTime.monthDay);
            try {
                FragmentManager fm = getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }

    /**
     * Stores the chosen date in the shared startTime and writes it to the tapped view in
     * DD_MM_YYYY format. It also clears the error that checkValidation may have set.
     */
    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            SimpleDateFormat format = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.US);
            // normalize returns milliseconds, which SimpleDateFormat formats as a Number date.
            String date = format.format(startTime.normalize(true));
            TextView tv = (TextView) mView;
            tv.setText(date);
            tv.setError(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Every receipt handler gets the permission result and its request code.
        for (int i = 0; i < handlers.size(); i++) {
            handlers.get(i).onPermissionsResult(requestCode, permissions, grantResults);
        }

    }
}
