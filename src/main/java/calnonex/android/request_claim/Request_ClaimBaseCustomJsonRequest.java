/*
 * Abstract claim request screen that fills a form, loads data from the server and posts the claim.
 * onCreate binds the form views, prefills them from intent extras, then fetches the claim
 * categories. A successful category load fills the spinner and then fetches the approver chain.
 * Each spinner selection fetches that category's eligibility details and rebuilds one attachment
 * view per required proof, keeping their handlers in `handlers`. The send menu item calls the
 * subclass's validate(), and a non-null result goes to upload_data, which posts the attachments
 * and the key/value params as one multipart request; `lastApi` tells retryLoadData which fetch to
 * repeat.
 */
package calnonex.android.request_claim;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import com.android.QandleVolley.DefaultRetryPolicy;
import com.android.QandleVolley.Response;
import com.android.QandleVolley.VolleyLog;
import com.android.QandleVolley.error.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.material.textfield.TextInputLayout;
import com.materialdatepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.approvers.Approvers_Layout;
import calnonex.android.customComponents.common_file_attachment.AllTypeAttachmentHandler;
import calnonex.android.customComponents.common_file_attachment.ExpenseFileAttachment;
import calnonex.android.customComponents.common_file_attachment.InvalidRequestCodeException;
import calnonex.android.customComponents.common_file_attachment.MyFile;
import calnonex.android.customComponents.custom_date_picker.CustomDatePickerView;
import calnonex.android.customComponents.loading_components.LoadingFrameLayoutHandler;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.request_claim.smartScan.updateImage.AbstractImageViewAndCustomJsonReqActivity;
import calnonex.android.sos.OdometerLocationInfo;
import calnonex.android.volleyCustomRequests.CustomJsonRequest;
import calnonex.android.volleyCustomRequests.CustomMultiPartRequest;
import calnonex.android.volleyCustomRequests.VolleyErrorMessages;
import calnonex.taphere.NumberProgressBar;

public abstract class Request_ClaimBaseCustomJsonRequest extends AbstractImageViewAndCustomJsonReqActivity implements Response.ProgressListener, AdapterView.OnItemSelectedListener,AllTypeAttachmentHandler.InterfaceForAttachmentActivity {
	CheckBox declaration;
	EditText claim_amt, bill_amt;
	EditText bill_detail, bill_no;
	CustomDatePickerView bill_date;
	Spinner spinner_expense_types;
	TextInputLayout bill_no_input, bill_amt_input, bill_detail_input;
	TextInputLayout claim_amt_input;
	LoadingLayoutHandler lay_loading;
	LoadingFrameLayoutHandler lay_loading_eligibility;
	NumberProgressBar progressBar;
	ArrayList<Class_Claim_Cat> claims;
	private Uri uri;
	ArrayList<Class_KEY_Value> pack = new ArrayList<Class_KEY_Value>();
	LinearLayout lay_eligibility;
	Context context;
	/**
	 * Selects which main-loader fetch a retry repeats: 0 repeats getClaimsCategory and 1 repeats
	 * getClaimsApprovers. getClaimsApprovers sets it to 1 and no shown code sets it back, so after
	 * that point retries of the main loader go to the approvers fetch.
	 */
	int lastApi = 0;
	ScrollView scroll_view;
	MenuItem sendButton;
	TextView mYearlyBalance;

	/*For keeping track of receipts add.*/
	private LinearLayout mReceiptsContentLayout;
	/**
	 * One handler per proof attachment view of the selected category, cleared and rebuilt by
	 * addProofView. Activity and permission results are forwarded to every entry, and upload_data
	 * reads its files from them.
	 */
	ArrayList<AllTypeAttachmentHandler.InterfaceForExpenseView> handlers = new ArrayList<AllTypeAttachmentHandler.InterfaceForExpenseView>();
	private OdometerLocationInfo locationInfo;

	/**
	 * Raw intent extras used only to prefill the form in onCreate.
	 */
	String s_merchant_name, s_bill_date, s_bill_no, s_bill_amount;

	/*Holding approver chain views*/
	LinearLayout mApproverChainLayout;
	Approvers_Layout mApproverChain;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_request_new_claim);
		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		mToolbar.setNavigationIcon(R.drawable.ic_close_24dp);
		setSupportActionBar(mToolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		lay_loading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);
		lay_loading_eligibility = (LoadingFrameLayoutHandler) findViewById(R.id.lay_loading_eligibility);
		bill_detail = (EditText) findViewById(R.id.bill_detail);
		bill_no = (EditText) findViewById(R.id.bill_no);
		claim_amt = (EditText) findViewById(R.id.claim_amt);
		bill_amt = (EditText) findViewById(R.id.bill_amt);
		bill_date = (CustomDatePickerView) findViewById(R.id.bill_date);
		bill_no_input = (TextInputLayout) findViewById(R.id.bill_no_input);
		bill_amt_input = (TextInputLayout) findViewById(R.id.bill_amt_input);
		claim_amt_input = (TextInputLayout) findViewById(R.id.claim_amt_input);
		claim_amt_input =  (TextInputLayout) findViewById(R.id.claim_amt_input);
		bill_detail_input = (TextInputLayout) findViewById(R.id.bill_detail_input);
		LinearLayout top_layer = (LinearLayout) findViewById(R.id.top_layer);
		lay_eligibility = (LinearLayout) findViewById(R.id.lay_eligibility);
		declaration = (CheckBox) findViewById(R.id.declaration);
		scroll_view = (ScrollView) findViewById(R.id.scroll_view);
		mReceiptsContentLayout = (LinearLayout) findViewById(R.id.receipts_content_layout);
		mYearlyBalance = (TextView) findViewById(R.id.yearly_balance);
		// For allowed domains the bill number field is relabelled as a voucher count, and the date
		// is fixed to today, disabled and dimmed so the user cannot change it.
		if (Constants.isAllowedDomains()) {
			bill_no_input.setHint(getResources().getString(R.string.no_of_voucher_s));

			// The millisecond time is divided by 1000 because timeStampToDate is given seconds
			// here.
			String currentDate = Constants.timeStampToDate(Calendar.getInstance().getTimeInMillis() / 1000, Constants.DD_MM_YYYY);

			bill_date.setText(currentDate);
			bill_date.setEnabled(false);
			bill_date.setAlpha(0.7f);

		} else {
			bill_no_input.setHint(getResources().getString(R.string._bill_no));
			bill_date.setEnabled(true);
			bill_date.setAlpha(1f);
		}
		Intent inx  = getIntent();
		s_merchant_name = inx.getStringExtra(Constants.MERCHANT_DESC);
		s_bill_date = inx.getStringExtra(Constants.BILL_DATE);
		s_bill_no = inx.getStringExtra(Constants.BILL_NO);
		s_bill_amount = inx.getStringExtra(Constants.BILL_AMOUNT);
		uri = (Uri) inx.getParcelableExtra(Constants.BILL_PATH);
		// The extra-info list is replaced only when the extra exists; otherwise `pack` stays the
		// empty list created at declaration.
		if (inx.hasExtra(Constants.BILL_EXTRA_INFO)) {
			pack = (ArrayList<Class_KEY_Value>) inx.getSerializableExtra(Constants.BILL_EXTRA_INFO);
		}

		// The bill number is written only when the extra is non-empty. Amount, claim amount and
		// merchant are set without a check, and the claim amount starts equal to the bill amount.
		if (!TextUtils.isEmpty(s_bill_no))
			bill_no.setText(s_bill_no);
		bill_amt.setText(s_bill_amount);
		claim_amt.setText(s_bill_amount);
		bill_detail.setText(s_merchant_name);
		// The top section is shown only when a bill date arrived in the intent. That date is
		// converted from DD_MMMM_YYYY to DD_MM_YYYY, and if the conversion throws, the date field
		// keeps the value set above.
		if (!Constants.TextUtils_isEmpty(s_bill_date)) {
			top_layer.setVisibility(View.VISIBLE);
			try {
				bill_date.setText(Constants.StringToDate(s_bill_date, Constants.DD_MMMM_YYYY, Constants.DD_MM_YYYY));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			top_layer.setVisibility(View.GONE);
		}
		context = this;
		// Both loading layouts call back retryLoadData on this activity when the user taps retry.
		lay_loading.setReloadHandler(this);
		lay_loading_eligibility.setReloadHandler(this);
		mApproverChainLayout = (LinearLayout) findViewById(R.id.approver_chain_layout);
		mApproverChain = (Approvers_Layout) findViewById(R.id.approver_chain);
		// Must run after every view is bound, because it sets the spinner listener and starts the
		// category fetch.
		initialiseForRequest();
	}

	@Override
	public void trackerCode() {
		Log.i("Analytics", getCompanyName() + " Screen: Request New Claim Page");
		mTracker.setScreenName(getCompanyName() + " Screen: Request New Claim Page");
		// Custom dimension 1 carries the company name, and the client id joins company and user
		// email with a hyphen.
		mTracker.set("&cd" + "1", getCompanyName());
		mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		analytics.setCurrentScreen(this, "Request New Claim Page", null);
	}

	private void initialiseForRequest() {
		progressBar = (NumberProgressBar) findViewById(R.id.progressBar);
		spinner_expense_types = (Spinner) findViewById(R.id.spinner_expense_types);
		spinner_expense_types.setOnItemSelectedListener(this);
		getClaimsCategory();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.request_leave, menu);
		sendButton = menu.findItem(R.id.send);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
	if (item.getItemId() == android.R.id.home) {
			finish();
		}
		else if(item.getItemId() == R.id.send) {
			// A null result from validate() means the form is invalid, so nothing is sent. The log
			// line runs in both cases.
			ArrayList<Class_KEY_Value> packs = validate();
			if (packs != null) {
				upload_data(packs);
			}
			Log.i("Myapp", "Data to send " + packs);
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Asks the server for claim categories and shows progress on the main loading layout. A
	 * "status" of "error" switches the layout to retry with the server's message.
	 */
	public void getClaimsCategory() {
		lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
		CustomJsonRequest jsonObjReq1 = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.ACT_COMP_NEW_CLAIMS, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.i("Myapp", response.toString());
						try {
							if (response.getString("status").equals("error")) {
								lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
							} else {
								claims = new ArrayList<Class_Claim_Cat>();
								try {
									JSONObject data = response.getJSONObject("data");
									// Each value under "data" is parsed as one category. A value
									// that is not a JSON object is skipped silently, so the list
									// can be shorter than the number of keys. Spinner order
									// follows the key iteration order.
									for (Iterator iterator = data.keys(); iterator.hasNext(); ) {
										String key = (String) iterator.next();
										try {
											JSONObject obj = data.getJSONObject(key);
											claims.add(new Class_Claim_Cat(obj));
										} catch (final JSONException e) {
										}
									}
								} catch (Exception e) {
								}
								// An empty category list counts as a failure. Otherwise the
								// spinner is filled and the approvers fetch is queued. That fetch
								// sets the layout to LOADING synchronously, and the next line then
								// sets it to SUCCESS straight away.
								if (claims.size() > 0) {
									handleClaimsCat(claims);
									getClaimsApprovers();
									lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
								} else
									lay_loading.setStatus(LoadingInterface.STATUS.RETRY, getString(R.string.no_claims_tf));
							}
						} catch (Exception e) {
							Log.i("Myapp", "Error " + e.getMessage());
							lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
				VolleyLog.d("Error", "Error: " + error.getMessage());
			}
		},this);
		// 20 second timeout, zero retries, default backoff multiplier.
		jsonObjReq1.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		// The same queue tag is used for the approvers request.
		CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq1, "getting_claims_category");
	}

	/**
	 * A slash in the category is replaced because the value is appended as a URL path segment,
	 * e.g. "Travel/Food" becomes "Travel_Food". `api` is passed through to the eligibility loader
	 * so its retry reaches retryLoadData with Id 2.
	 */
	public void getEligibilityDetails(String category, final int api) {
		final String selected_category_value = category.replace("/", "_");
		// Old eligibility rows are removed before the request, so a failed load leaves the section
		// empty instead of showing the previous category's rows.
		lay_eligibility.removeAllViews();
		lay_loading_eligibility.setStatus(LoadingInterface.STATUS.LOADING, null, api);
		CustomJsonRequest jsonObjReq1 = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.ACT_CLAIMS_DETAILS + "/" +
				selected_category_value, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						try {
							if (response.getString("status").equals("error")) {
								lay_loading_eligibility.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"), api);
							} else {
								JSONObject data = response.getJSONObject("data");
								// Shows the yearly balance after a rupee sign, and falls back to
								// "0" when the field is absent.
								mYearlyBalance.setText("\u20B9 " + data.optString("yearly_balance", "0"));
								JSONArray details_array = data.getJSONArray("details");
								// The handler is given the details array and the eligibility
								// container. The instance itself is not kept.
								new ClaimEligibilityHandler(Request_ClaimBaseCustomJsonRequest.this, details_array, lay_eligibility);
								lay_loading_eligibility.setStatus(LoadingInterface.STATUS.SUCCESS, null, api);
							}
						} catch (Exception e) {
							Log.i("Myapp", "Error" + e.getMessage());
							lay_loading_eligibility.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context), api);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lay_loading_eligibility.setStatus(LoadingInterface.STATUS.RETRY, null, error, api);
				VolleyLog.d("Error", "Error: " + error.getMessage());
			}
		}, this);
		jsonObjReq1.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq1, "Load_Claims_Eligibility");
	}

	private void handleClaimsCat(ArrayList<Class_Claim_Cat> list) {
		AllClaimsCatAdapter adapter_all_claims = new AllClaimsCatAdapter(this, list);
		spinner_expense_types.setAdapter(adapter_all_claims);
	}

	/**
	 * Subclasses return the string params to post, or null to cancel the send.
	 */
	abstract ArrayList<Class_KEY_Value> validate();

	@Override
	public void retryLoadData(LoadingInterface.LoadingViewSetStatus status, int Id) {
		// Id 2 identifies the eligibility loader and re-requests the currently selected category.
		// Any other Id falls back to `lastApi`.
		if(Id==2)
			getEligibilityDetails(spinner_expense_types.getSelectedItem().toString(), 2);
		else if(lastApi==0)
			getClaimsCategory();
		else if(lastApi==1)
			getClaimsApprovers();
	}

	/**
	 * Formats the calendar as DD_MM_YYYY in the calendar's own time zone, so the text matches the
	 * stored fields.
	 */
	private void setTime(TextView tv, Calendar starttime) {
		SimpleDateFormat sdf = new SimpleDateFormat(Constants.DD_MM_YYYY, Locale.getDefault());
		sdf.setTimeZone(starttime.getTimeZone());
		tv.setText(sdf.format(starttime.getTime()));
	}

	/**
	 * `time` is in seconds and is multiplied by 1000; zero or a negative value keeps the current
	 * moment. Hour, minute and second are then zeroed, but milliseconds are left as they are.
	 */
	private static Calendar getNewCalInstance(long time) {
		Calendar today = Calendar.getInstance();
		if (time > 0)
			today.setTimeInMillis(time * 1000);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.HOUR_OF_DAY, 0);
		return today;
	}

	@Override
	public void onProgress(final long transferredBytes, final long totalSize) {
		// Percent of bytes sent, computed in float before truncation, e.g. 512 of 2048 bytes gives
		// 25.
		final int loadedSize = (int) (transferredBytes / (float) totalSize * 100);
		// post() hands the update to the progress bar's UI thread.
		progressBar.post(new Runnable() {
			@Override
			public void run() {
				progressBar.setProgress(loadedSize);
			}
		});
		Log.i("HelpDeskMAN ", "Uploading Progress : " + loadedSize);
	}

	@Override
	public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
		// Every selection, including the first automatic one after the adapter is set, reloads
		// eligibility using the selected item's toString() as the category and rebuilds the proof
		// views.
		getEligibilityDetails(spinner_expense_types.getSelectedItem().toString(), 2);
		addProofView(i);
	}

	@Override
	public void onNothingSelected(AdapterView<?> adapterView) {
	}

	/**
	 * This method will populate the selected category's proof format.
	 * @param index
	 */
	public void addProofView(int index) {
		/**
		 * Reset the previous content views, if any.
		 */
		mReceiptsContentLayout.removeAllViews();
		handlers.clear();

		// The index matches the spinner position because the adapter was built from this same
		// `claims` list.
		JSONArray proof_array = claims.get(index).claim_proofs;
		if (proof_array != null) {
			ExpenseFileAttachment mFileAttachment;
			// Request codes start at 30 and rise by one for each proof view that was added, so
			// each attachment view gets its own code. A proof that throws does not use up a code.
			int reqCode = 30;
			for (int i = 0; i < proof_array.length(); i++) {
				try {
					mFileAttachment = new ExpenseFileAttachment(this);
					mFileAttachment.initialiseWithJSON(proof_array.getJSONObject(i), reqCode);
					// Each proof slot accepts a single file.
					mFileAttachment.setAllowMultipleFiles(false);
					mFileAttachment.initView(this, this);
					handlers.add(mFileAttachment.getFileHandler());
					mReceiptsContentLayout.addView(mFileAttachment);
					reqCode++;
				} catch (InvalidRequestCodeException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void compress_file(Bitmap bitmap, Bitmap.CompressFormat format_png, OutputStream out) {
		// Quality 90 applies to lossy formats; PNG ignores the quality value.
		bitmap.compress(format_png, 90, out);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are forwarded. Every handler receives each result, so the
		// request codes handed out in addProofView are what let a handler pick its own.
		if (resultCode == RESULT_OK) {
			for (int i = 0; i < handlers.size(); i++) {
				handlers.get(i).onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * Adds the params as multipart string fields in list order; repeated keys are added as given.
	 */
	private void generateRequestWithParam(CustomMultiPartRequest multiPartRequest, ArrayList<Class_KEY_Value> packs) {
		for (int i = 0; i < packs.size(); i++) {
			multiPartRequest.addStringParam(packs.get(i).getKey(), packs.get(i).getVal());
		}
	}

	public void upload_data(ArrayList<Class_KEY_Value> packs) {

		// The progress bar is shown before the attachment check, so every early exit below must
		// hide it again.
		setProgressBar(true);
		CustomMultiPartRequest multiPartRequest = new CustomMultiPartRequest(com.android.QandleVolley.Request.Method.POST, APIConstants.ACT_COMP_CLAIMS, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				setProgressBar(false);
				Log.i("Myapp", response);
				try {
					JSONObject object = new JSONObject(response);
					if (object.getString("status").equals("error")) {
						Constants.showError(context, object.getString("message"));
					} else {
						Constants.showSuccess(context, getResources().getString(R.string.success) + " : " + object.getString("message"));
						// After a successful submit the screen closes and a "calnonex.refresh"
						// broadcast lets listening screens reload.
						finish();
						Intent intent1 = new Intent();
						intent1.setAction("calnonex.refresh");
						sendBroadcast(intent1);
						Constants.showAppFeedback(Request_ClaimBaseCustomJsonRequest.this);
					}
				} catch (Exception e) {
					Constants.showError(context, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
				}
			}
		}, new com.android.QandleVolley.Response.ErrorListener() {
			@Override
			public void onErrorResponse(final VolleyError error) {
				setProgressBar(false);
				Constants.Toast(context, VolleyErrorMessages.getErrorMessage(error, context));
			}
		}, this);

		// Handlers are checked in order. A count of -1 marks a required attachment with no file:
		// the user is told by name and the method returns before anything is queued. Otherwise
		// each compressed file is added under its handler's file id.
		for (AllTypeAttachmentHandler.InterfaceForExpenseView view : handlers) {

			if(view.getAllAttachmentCount() == -1){
				Constants.Toast(this, view.getFileName() + " is a required attachment");
				setProgressBar(false);
				return;
			}

			ArrayList<MyFile> files = view.getCompressedAttachment();
			for (int i = 0; i < files.size(); i++) {
				multiPartRequest.addFile(view.getFileId(), files.get(i).getPath());
			}
		}

		generateRequestWithParam(multiPartRequest, packs);

		// Fixed streaming mode together with this activity as the progress listener drives the
		// percentage shown by onProgress.
		multiPartRequest.setFixedStreamingMode(true);
		multiPartRequest.setOnProgressListener(this);
		multiPartRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		CalnonexApplication.getInstance().addToRequestQueue(multiPartRequest, "posting_claims");
	}

	private void setProgressBar(boolean b) {
		if (b) progressBar.setVisibility(View.VISIBLE);
		else progressBar.setVisibility(View.GONE);
	}

	/**
	 * Handle sending Date selected back to the corresponding view.
	 */
	private class DateListener implements DatePickerDialog.OnDateSetListener {
		View start_date;
		private Calendar calendar_start_time;

		public DateListener(View start_date, Calendar calendar_start_time) {
			this.start_date = start_date;
			this.calendar_start_time = calendar_start_time;
		}

		@Override
		public void onDateSet(DatePickerDialog view1, int year, int month, int day) {
			// Writes the chosen date into the shared calendar before showing it, so the next
			// opening of the picker starts from this date.
			calendar_start_time.set(calendar_start_time.YEAR, year);
			calendar_start_time.set(calendar_start_time.MONTH, month);
			calendar_start_time.set(calendar_start_time.DAY_OF_MONTH, day);
			setTime((TextView) start_date, calendar_start_time);
		}
	}

	private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
	private DatePickerDialog mDatePickerDialog;

	/**
	 * Handle clicks on Date Selection views.
	 */
	private class DateClickListener implements View.OnClickListener {
		View start_date;
		private Calendar calendar_start_time;

		public DateClickListener(View start_date, Calendar calendar_start_time) {
			this.start_date = start_date;
			this.calendar_start_time = calendar_start_time;
		}

		@Override
		public void onClick(View view) {
			// Any open picker is dismissed first, so at most one dialog is tracked in
			// mDatePickerDialog. The picker opens on the calendar's current date and allows years
			// 2016 to 2036.
			DateListener dateListenerStart = new DateListener(start_date, calendar_start_time);
			if (mDatePickerDialog != null) {
				mDatePickerDialog.dismiss();
			}
			mDatePickerDialog = DatePickerDialog.newInstance(dateListenerStart,
					calendar_start_time.get(Calendar.YEAR),
					calendar_start_time.get(Calendar.MONTH),
					calendar_start_time.get(Calendar.DAY_OF_MONTH));
			mDatePickerDialog.setYearRange(2016, 2036);
			mDatePickerDialog.setAccentColor("#0C67A0");
			try {
				final FragmentManager fManager = getSupportFragmentManager();
				mDatePickerDialog.show(fManager, FRAG_TAG_DATE_PICKER);
			} catch (ClassCastException e) {
				Log.e("Myapp", "Can't get fragment manager");
			}
		}
	}

	private static final int REQUEST_PICK_FILE = 3;

	@Override
	protected void HandleSelectedFile(File file, Bitmap bmp) {
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
			fos.close();
		} catch (Exception e) {
			Constants.Toast(this, getResources().getString(R.string.issue_occurred_while_attaching));
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Permission results go to every attachment handler, in the same way as activity results.
		for(int i=0; i< handlers.size(); i++){
			handlers.get(i).onPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	public void getClaimsApprovers() {
		// Retries of the main loader from here on re-request approvers rather than categories.
		lastApi = 1;
		lay_loading.setStatus(LoadingInterface.STATUS.LOADING, null);
		CustomJsonRequest jsonObjReq1 = new CustomJsonRequest(com.android.QandleVolley.Request.Method.GET, APIConstants.ACT_CLAIMS_APPROVERS, null,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(final JSONObject response) {
						Log.i("Myapp", response.toString());
						try {
							if (response.getString("status").equals("error")) {
								lay_loading.setStatus(LoadingInterface.STATUS.RETRY, response.getString("message"));
							} else {
								// A parse failure leaves this null, and a null or empty result
								// keeps the approver section hidden.
								ArrayList<ArrayList<JSONObject>> mApprovers = null;
								try {
									mApprovers = getApprovers(response.getJSONObject("data"));
								} catch (JSONException e) {
									e.printStackTrace();
								}

								if (mApprovers != null) {
									if (mApprovers.size() > 0) {
										mApproverChain.generateApproversLayout(mApprovers);
										mApproverChainLayout.setVisibility(View.VISIBLE);
									}
								}
							}
							lay_loading.setStatus(LoadingInterface.STATUS.SUCCESS, null);
						} catch (Exception e) {
							Log.i("Myapp", "Error " + e.getMessage());
							lay_loading.setStatus(LoadingInterface.STATUS.RETRY, VolleyErrorMessages.getErrorMessage(VolleyErrorMessages.PARSE_ERR, context));
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lay_loading.setStatus(LoadingInterface.STATUS.RETRY, null, error);
				VolleyLog.d("Error", "Error: " + error.getMessage());
			}
		}, this);
		jsonObjReq1.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		CalnonexApplication.getInstance().addToRequestQueue(jsonObjReq1, "getting_claims_category");
	}

	/**
	 * Returns null when "approver_chain" is missing or is not an array. Otherwise it returns one
	 * list per chain level, holding that level's approver objects in order. Levels whose list is
	 * empty or malformed are dropped, e.g. [{approver_list:[a,b]},{approver_list:[]}] gives
	 * [[a,b]].
	 */
	private ArrayList<ArrayList<JSONObject>> getApprovers(JSONObject data) {

		ArrayList<ArrayList<JSONObject>> mFinalApprovers = null;
		JSONArray chain = null;
		if (data.has("approver_chain")) {
			try {
				chain = data.getJSONArray("approver_chain");

				mFinalApprovers = new ArrayList<>();

				for (int i = 0; i < chain.length(); i++) {
					try {
						JSONObject eachApprovers = (JSONObject) chain.get(i);
						JSONArray approverList = eachApprovers.getJSONArray("approver_list");

						ArrayList<JSONObject> mApprovers = new ArrayList<JSONObject>();
						for (int j = 0; j < approverList.length(); j++) {
							JSONObject eachApprover = (JSONObject) approverList.get(j);
							mApprovers.add(eachApprover);
						}
						if (mApprovers.size() > 0) {
							mFinalApprovers.add(mApprovers);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (JSONException e) {
			}
		}
		return mFinalApprovers;
	}
}
