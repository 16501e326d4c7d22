package calnonex.android.act_m_lnd;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.squareup.picasso.Picasso;

import java.util.AbstractList;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.AbstractActBaseCustomJsonRequest;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.loading_components.LoadingInterface;
import calnonex.android.customComponents.loading_components.LoadingLayoutHandler;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.library.ForegroundImageView;

public class Popup_MLnd_Details extends AbstractActBaseCustomJsonRequest implements View.OnClickListener {
	private ForegroundImageView mClose;
	private TextView mTrainingName;
	private TintImageView mManagerAvatar;
	private TextView mManagerName;
	private TextView mDescription;
	private TextView mTrainingType;
	private TextView mAssessmentUrl;
	private LinearLayout mLayAssessment;
	private TextView mInstructorName;
	private TextView mInstructorBio;

	private LinearLayout mLayAttributes;

	private TextView mStartDate;
	private TextView mStartTime;
	private TextView mEndDate;
	private TextView mEndTime;

	private LoadingLayoutHandler mLayLoading;

	/**
	 * Filled only by setData for this activity instance; if it stays empty, the attributes section
	 * is hidden.
	 */
	private AbstractList<AdditionalAttributes> attributesList = new ArrayList<>();
	/**
	 * Indexed directly by the training_type code from the model, so code 2 shows trainingTypes[2].
	 */
	String[] trainingTypes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_lnd_details);

		// Must follow setContentView, because initView looks up views from the inflated layout.
		initView();
	}

	@Override
	public void trackerCode() {
		// Reports a screen view whose name is prefixed with the company, sets custom dimension 1
		// to the company, and uses "company-email" as the client id.
		Log.i("Analytics", getCompanyName() + " Screen: Popup_MLnd_Details");
		mTracker.setScreenName(getCompanyName() + " Screen: Popup_MLnd_Details");
		String currentCompany = getCompanyName();
		mTracker.set("&cd1", currentCompany);
		mTracker.setClientId(getCompanyName() + "-" + getUserEmail());
		mTracker.send(new HitBuilders.ScreenViewBuilder().build());
		analytics.setCurrentScreen(this, "Popup_MLnd_Details", null);
	}

	private void initView() {
		trainingTypes = getResources().getStringArray(R.array.lnd_training_type);

		mClose = (ForegroundImageView) findViewById(R.id.close);
		mClose.setOnClickListener(this);

		mTrainingName = (TextView) findViewById(R.id.training_name);
		mManagerAvatar = (TintImageView) findViewById(R.id.manager_avatar);
		mManagerName = (TextView) findViewById(R.id.manager_name);
		mDescription = (TextView) findViewById(R.id.description);
		mTrainingType = (TextView) findViewById(R.id.training_type);
		mAssessmentUrl = (TextView) findViewById(R.id.assessment_url);
		mLayAssessment = (LinearLayout) findViewById(R.id.lay_assessment);
		mLayAssessment.setOnClickListener(this);
		mInstructorName = (TextView) findViewById(R.id.instructor_name);
		mInstructorBio = (TextView) findViewById(R.id.instructor_bio);
		mLayAttributes = (LinearLayout) findViewById(R.id.lay_attributes);

		mStartDate = (TextView) findViewById(R.id.start_date);
		mStartTime = (TextView) findViewById(R.id.start_time);
		mEndDate = (TextView) findViewById(R.id.end_date);
		mEndTime = (TextView) findViewById(R.id.end_time);

		mLayLoading = (LoadingLayoutHandler) findViewById(R.id.lay_loading);

		// Runs last because it writes into the view fields assigned above; calling it earlier
		// would dereference nulls.
		setData();
	}

	private void setData() {
		// If the extra is absent, getParcelableExtra returns null and the first getter call below
		// throws.
		TrainingDetailsM details = getIntent().getParcelableExtra(Constants.EXTRA_PARAM);

		mTrainingName.setText(details.getTraining_name());

		// The avatar is loaded only for a non-empty URL; any exception from Picasso is swallowed,
		// so the view keeps whatever it already shows.
		if(!Constants.TextUtils_isEmpty(details.getOwner_avatar())) {
			try {
				Picasso.with(this).load(details.getOwner_avatar())
						.placeholder(R.drawable.dashboardprofile)
						.into(mManagerAvatar);
			}catch (Exception e){
			}
		}
		mManagerName.setText(details.getOwner_name());
		mDescription.setText(details.getTraining_description());
		try {
			// Code 0 shows a blank; an index past the end of the array throws, and the catch also
			// shows a blank.
			mTrainingType.setText(details.getTraining_type() == 0 ? "" : trainingTypes[details.getTraining_type()]);
		}catch (Exception e){
			mTrainingType.setText("");
		}

		// The URL is kept as a tag rather than as text, and onClick reads it back; with no URL the
		// row is hidden and the tag stays null.
		if(!Constants.TextUtils_isEmpty(details.getAssesment_url())) {
			mLayAssessment.setVisibility(View.VISIBLE);
			mAssessmentUrl.setTag(details.getAssesment_url());
		} else
			mLayAssessment.setVisibility(View.GONE);

		mInstructorName.setText(!Constants.TextUtils_isEmpty(details.getInstructor_name()) ? details.getInstructor_name() : "");
		mInstructorBio.setText(details.getInstructor_bio());

		// Each timestamp is divided by 1000 before formatting, so a stored 1500000000000 is passed
		// to TimeStampToString as 1500000000.
		mStartDate.setText(Constants.TimeStampToString(details.getStart_date() / 1000, Constants.DD_MMM_YYYY1));
		mStartTime.setText(Constants.TimeStampToString(details.getStart_date() / 1000, Constants.HH_MM_A));
		mEndDate.setText(Constants.TimeStampToString(details.getEnd_date() / 1000, Constants.DD_MMM_YYYY1));
		mEndTime.setText(Constants.TimeStampToString(details.getEnd_date() / 1000, Constants.HH_MM_A));

		//set attributes from 5th index of attribute set array
		try {
			// Definitions at indices 1 to 4 are already read into fixed fields by
			// TrainingDetailsM, so only entries from index 5 on become rows; with 8 definitions
			// the loop runs for i = 0..2 and covers entries 5, 6 and 7. A null or malformed string
			// throws here, the outer catch swallows it, and no rows are shown.
			JSONArray attributeSetArray = new JSONArray(details.getAttributesSet());
			//setting the attributes values
			JSONObject attributeValueObject = new JSONObject(details.getAttributes());
			if (attributeSetArray.length()> 5) {
				try {
					for (int i = 0; i < (attributeSetArray.length() - 5); i++) {
						// The type comes from the nested field_type object and defaults to 0; the
						// value is looked up in the values object under the definition's _id.$id
						// and defaults to "".
						int attributeType = attributeSetArray.getJSONObject(i + 5).getJSONObject("field_type").optInt("field_type", 0);
						String attributeValue = attributeValueObject.optString((attributeSetArray.getJSONObject(i+5).getJSONObject("_id")).getString("$id"), "");
						AdditionalAttributes additionalAttributes = new AdditionalAttributes(attributeSetArray.getJSONObject(i+5).optString("attribute_name", ""), attributeType, attributeValue);
						attributesList.add(additionalAttributes);
					}
				} catch (JSONException e) {
					// A malformed definition ends the loop early, but rows already added stay in
					// the list and are still shown.
					e.printStackTrace();
				}
			}
		}catch (Exception e){
		}

		if(attributesList.size() > 0) {
			// Clears any children the layout already holds before adding one key/value pair per
			// attribute.
			mLayAttributes.removeAllViews();
			mLayAttributes.setVisibility(View.VISIBLE);
			for (int i = 0; i < attributesList.size(); i++)
				addAttributes(attributesList.get(i), i);
		} else
			mLayAttributes.setVisibility(View.GONE);
	}

	/**
	 * Appends two TextViews per attribute, a 12sp key and a 14sp value; only the first key (index
	 * 0) gets no top padding, so it sits flush with the section.
	 */
	private void addAttributes(AdditionalAttributes attributes, int index){
		TextView key = new TextView(this);
		key.setText(attributes.getKey());
		key.setTextSize(12.0f);
		if(index != 0)
			key.setPadding(0, 8, 0, 0);

		TextView value = new TextView(this);
		value.setTextSize(14.0f);
		String t_val = attributes.getValue();

		value.setTextColor(getResources().getColor(R.color.blackish_resource));

		// Type 8 rows are tinted and clickable; type 5 values have slashes swapped for dashes
		// ("a/b/c" becomes "a-b-c"); type 4 values are parsed as 24-hour "HH:mm" and reformatted
		// with HH_MM_A. Any other type is shown unchanged in the default colour.
		if(attributes.getType() == 8){ //if url
			value.setTextColor(getResources().getColor(R.color.button_color));
			value.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					try {
						// Opens the text shown in the view itself, so what the user sees is what
						// opens; any exception, such as no app handling the intent, is swallowed.
						String url = ((TextView) view).getText().toString();

						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						i.setData((url.startsWith("http://") || url.startsWith("https://")) ? uri : Uri.parse("http://" + url));
						startActivity(i);
					} catch (Exception e) {
					}
				}
			});
		} else if(attributes.getType() == 5) { //if date
			t_val = t_val.replace("/", "-");
		} else if(attributes.getType() == 4) { //if time
			t_val = Constants.StringToDate(t_val, "HH:mm", Constants.HH_MM_A);
		}

		value.setText(t_val);

		mLayAttributes.addView(key);
		mLayAttributes.addView(value);
	}

	/**
	 * Left empty: this screen takes its data from the intent and has nothing to reload.
	 */
	@Override
	public void retryLoadData(LoadingInterface.LoadingViewSetStatus viewStatus, int reqCode) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.close:
				finish();
				break;
			case R.id.lay_assessment: {
				// The tag is null when the model had no assessment URL; a failure to open it is
				// only printed.
				if (mAssessmentUrl.getTag() != null) {
					try {
						String url = mAssessmentUrl.getTag().toString();

						Intent i = new Intent(Intent.ACTION_VIEW);
						Uri uri = Uri.parse(url);
						i.setData((url.startsWith("http://") || url.startsWith("https://")) ? uri : Uri.parse("http://" + url));
						startActivity(i);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
	}

	/**
	 * Holds one extra row: the attribute's display name, its numeric field_type code (8 URL, 5
	 * date, 4 time, as addAttributes treats them), and the raw value string.
	 */
	class AdditionalAttributes{
		String key;
		int type;
		String value;

		public AdditionalAttributes(String key, int type, String value){
			this.key = key;
			this.type = type;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public int getType(){
			return type;
		}

		public String getValue() {
			return value;
		}
	}
}
