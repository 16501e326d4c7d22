/*
 * Binds a list of interview JSON records into RecyclerView rows and lets each row's schedule date,
 * time and location be edited in place. onBindViewHolder wraps each record in an
 * InterviewCandidate, fills the row and stores the row's ids on the holder. The holder's click
 * handlers read those ids when tapped, so they follow whichever record the recycled row now shows.
 * Edits start from either edit icon, which unlocks the three fields. Either done icon locks them
 * again and sends the values as JSON to the static fragment. The static fields startTime,
 * mDatePickerDialog and fragment are shared by every row and every adapter instance.
 */
package calnonex.android.act_recruitment.adapters;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.text.format.Time;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.materialdatepicker.date.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.fragments.InterviewsListFragment;
import calnonex.android.act_recruitment.recruitment_components.InterviewCandidate;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Adapter over raw JSONObject rows; scroll loading, the all-loaded flag and the item click
 * listener are handed to BaseRecyclerAdapter.
 */
public class InterviewsListAdapter extends BaseRecyclerAdapter<JSONObject>
{
    /**
     * Static, so each new adapter replaces it for all rows; the done handlers in every holder send
     * their edits to whichever fragment was passed last.
     */
    public static InterviewsListFragment fragment;
    /**
     * Indexed by scorecard minus one, so a scorecard of 1 to 5 maps to slots 0 to 4; it runs
     * parallel to colors.
     */
    private int[] score_symbols = {R.drawable.ic_cancel,R.drawable.ic_thumb_up,R.drawable.ic_do_not_disturb_on,R.drawable.ic_thumb_up,R.drawable.star};
    /**
     * Tint for the icon at the same index in score_symbols; the two arrays must stay the same
     * length and order.
     */
    private int[] colors = {R.color.graph_red_color_pressed,R.color.yellow_gold,R.color.graph_orange_color,R.color.employee_pending, R.color.graph_green_color};
    public final int VIEW_TYPE_ITEM = 0;
    /**
     * Written by getDatePicker each time a holder is built, and read and changed by DateListener
     * when a date is picked.
     */
    private static Time startTime;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    /**
     * Only one date picker is kept for the whole adapter class, so opening a new one first
     * dismisses the previous one.
     */
    private static DatePickerDialog mDatePickerDialog;
    /**
     * Stores frag in the static field, so the last adapter built decides where schedule edits from
     * any row go.
     */
    public InterviewsListAdapter(RecyclerView recyclerView, List<JSONObject> data, BaseRecyclerAdapter.LoadNewData loadNewData, boolean allLoaded, ClickListenerInterface.ClickListener click, InterviewsListFragment frag)
    {
        super(recyclerView,data,loadNewData,allLoaded,click);
        fragment = frag;
    }
    @Override
    public int getViewType(int position)
    {
        return VIEW_TYPE_ITEM;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        // Only VIEW_TYPE_ITEM is inflated here; any other view type is left to the base adapter.
        if(viewType==VIEW_TYPE_ITEM)
        {
            View v = LayoutInflater.from(context).inflate(R.layout.item_interviews_list, viewGroup, false);
            return new UserViewHolder(v, click);
        }
        return super.onCreateViewHolder(viewGroup,viewType);
    }
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position)
    {
        if(viewHolder instanceof UserViewHolder)
        {
            UserViewHolder holder = (UserViewHolder) viewHolder;
            // The JSON record is wrapped anew on every bind rather than cached, so the row always
            // reflects the current list entry.
            final InterviewCandidate item = new InterviewCandidate(data.get(position));
            if (!Constants.TextUtils_isEmpty(item.getCandidate())) holder.mCandidate.setText(item.getCandidate());
            else holder.mCandidate.setText("N/A");
            // The internal badge shows only when applied_for is exactly "self"; an empty or other
            // value hides it.
            if (!Constants.TextUtils_isEmpty(item.getApplied_for()) && item.getApplied_for().equals("self"))
                holder.mInternal.setVisibility(View.VISIBLE);
            else holder.mInternal.setVisibility(View.GONE);
            if (!Constants.TextUtils_isEmpty(item.getJob_name())) holder.mJob.setText(item.getJob_name());
            else holder.mJob.setText("N/A");
            // The job id is kept as the view's tag because the job-details click reads it back
            // with getTag().toString(); an empty string keeps that call from meeting a null tag.
            if (!Constants.TextUtils_isEmpty(item.getJob_id())) holder.mJob.setTag(item.getJob_id());
            else holder.mJob.setTag("");
            if (!Constants.TextUtils_isEmpty(item.getStage_name())) holder.mStage.setText(item.getStage_name());
            else holder.mStage.setText("N/A");
            if (!Constants.TextUtils_isEmpty(item.getSub_stage_name()))
                holder.mSubStage.setText(item.getSub_stage_name());
            else holder.mSubStage.setText("N/A");
            // Rows that need scheduling show the date, time and location blocks and hide the
            // placeholder texts; other rows do the reverse.
            if (item.isScheduling_required()) {
                holder.mNoSchedule.setVisibility(View.GONE);
                holder.mNoLocation.setVisibility(View.GONE);
                holder.mLaySchedule.setVisibility(View.VISIBLE);
                holder.mLayLocation.setVisibility(View.VISIBLE);
                // The stored date is read as dd-MM-yyyy and shown as dd/MM/yy, the same short form
                // the date picker writes and the done handlers read back.
                if (!Constants.TextUtils_isEmpty(item.getSchedule_date()))
                    holder.mDate.setText(Constants.StringToDate(item.getSchedule_date(), "dd-MM-yyyy", "dd/MM/yy"));
                else holder.mDate.setText("");
                // The stored 24-hour time is shown as hh:mm a; for example 14:30 shows as 02:30
                // PM, which the done handlers turn back into HH:mm.
                if (!Constants.TextUtils_isEmpty(item.getSchedule_time()))
                    holder.mTime.setText(Constants.StringToDate(item.getSchedule_time(), "HH:mm", "hh:mm a"));
                else holder.mTime.setText("");
                if (!Constants.TextUtils_isEmpty(item.getLocation())) holder.mLocation.setText(item.getLocation());
                else holder.mLocation.setText("");
            }
            else
            {
                holder.mNoSchedule.setVisibility(View.VISIBLE);
                holder.mNoLocation.setVisibility(View.VISIBLE);
                holder.mLaySchedule.setVisibility(View.GONE);
                holder.mLayLocation.setVisibility(View.GONE);
            }
            // A submitted scorecard shows the rating block; an unsubmitted one shows a submit
            // button or the no-scorecard text instead.
            if (item.is_submitted()) {
                holder.mSoreLay.setVisibility(View.VISIBLE);
                holder.mSubmit.setVisibility(View.GONE);
                holder.mNoScorecard.setVisibility(View.GONE);
                // Scorecard 2 shows its icon turned 180 degrees; every other score is reset to 0
                // so a recycled row does not keep an old rotation.
                if (item.getScorecard() == 2) holder.mRatingImg.setRotation(180);
                else holder.mRatingImg.setRotation(0);
                holder.mRatingImg.setVisibility(View.VISIBLE);
                // For scorecard 3 this uses index 2, the do-not-disturb icon, tinted with the
                // orange color at the same index.
                try {
                    holder.mRatingImg.setImageResource(score_symbols[item.getScorecard() - 1]);
                    // The old filter is cleared before the new tint is set, so a recycled row
                    // starts from no filter.
                    holder.mRatingImg.setColorFilter(null);
                    holder.mRatingImg.setColorFilter(context.getResources().getColor(colors[item.getScorecard() - 1]));
                } catch (ArrayIndexOutOfBoundsException e) {
                    holder.mRatingImg.setVisibility(View.INVISIBLE);
                }
                // The note is stored as the tag that showComment reads; with no note the icon is
                // made invisible, so it cannot be tapped.
                if (!Constants.TextUtils_isEmpty(item.getNote())) {
                    holder.mViewComment.setVisibility(View.VISIBLE);
                    holder.mViewComment.setTag(item.getNote());
                } else holder.mViewComment.setVisibility(View.INVISIBLE);
            } else {
                // A submit button appears only when the record has a scorecard id to submit
                // against.
                if (!Constants.TextUtils_isEmpty(item.getScorecard_id())) {
                    holder.mSubmit.setVisibility(View.VISIBLE);
                    holder.mNoScorecard.setVisibility(View.GONE);
                } else {
                    holder.mNoScorecard.setVisibility(View.VISIBLE);
                    holder.mSubmit.setVisibility(View.GONE);
                }
                holder.mSoreLay.setVisibility(View.GONE);
            }
            // Joins schedule id and interview id with a slash; this one string is what the done,
            // detail and submit handlers pass on.
            holder.scheduleId = item.getSchedule_id()+"/"+item.getInterview_id();
            holder._id = item.getCandidate_id();
            // _id and position are set on every bind because holders are recycled; the click
            // handlers read them at tap time.
            holder.position = position;
        }
        // Called after the row is filled so the base adapter can run its own binding for this
        // position.
        super.onBindViewHolder(viewHolder, position);
    }
    /**
     * Holds one row's views and wires all their handlers once, when the holder is created; the
     * handlers read the per-bind fields, not values captured at creation.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TextView mCandidate,mStage,mInternal,mJob,mDate,mTime,mLocation,mNoScorecard,mSubStage,mSubmit,mNoSchedule,mNoLocation;
        ImageView mScheduleDone,mViewComment,mLocationEdit,mScheduleEdit,mRatingImg,mViewDetail,mLocationDone;
        LinearLayout mSoreLay,mCandidateDetailsLay,mJobDetailsLay,mLaySchedule,mLayLocation;
        String scheduleId;
        public UserViewHolder(View itemView, final ClickListenerInterface.ClickListener click)
        {
            super(itemView,click);
            mCandidate = (TextView) itemView.findViewById(R.id.candidate);
            mInternal = (TextView) itemView.findViewById(R.id.internal);
            // Tints the internal badge's background by multiplying it with the button color.
            mInternal.getBackground().setColorFilter(itemView.getContext().getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
            mJob = (TextView) itemView.findViewById(R.id.job);
            mStage = (TextView) itemView.findViewById(R.id.stage);
            mSubStage = (TextView) itemView.findViewById(R.id.sub_stage);
            mDate = (TextView)itemView.findViewById(R.id.date);
            mTime = (TextView)itemView.findViewById(R.id.time);
            mLocation = (TextView)itemView.findViewById(R.id.location);
            mSubmit = (TextView) itemView.findViewById(R.id.submit);
            mRatingImg = (ImageView) itemView.findViewById(R.id.rating_img);
            mViewComment = (ImageView)itemView.findViewById(R.id.view_comment);
            mViewDetail = (ImageView)itemView.findViewById(R.id.view_detail);
            mSoreLay = (LinearLayout)itemView.findViewById(R.id.sore_lay);
            mScheduleEdit = (ImageView)itemView.findViewById(R.id.schedule_edit);
            mLocationEdit = (ImageView)itemView.findViewById(R.id.location_edit);
            mScheduleDone = (ImageView)itemView.findViewById(R.id.schedule_done);
            mLocationDone = (ImageView)itemView.findViewById(R.id.location_done);
            mCandidateDetailsLay = (LinearLayout)itemView.findViewById(R.id.candidate_details_lay);
            mJobDetailsLay = (LinearLayout)itemView.findViewById(R.id.job_details_lay);
            mNoScorecard = (TextView) itemView.findViewById(R.id.no_scorecard);
            mNoSchedule = (TextView)itemView.findViewById(R.id.no_schedule);
            mNoLocation = (TextView)itemView.findViewById(R.id.no_location);
            mLaySchedule = (LinearLayout)itemView.findViewById(R.id.lay_schedule);
            mLayLocation = (LinearLayout)itemView.findViewById(R.id.lay_location);
            // Date, time and location start dimmed and disabled, so taps do nothing until an edit
            // icon unlocks them.
            mDate.setAlpha(0.5f);
            mTime.setAlpha(0.5f);
            mLocation.setAlpha(0.5f);
            mDate.setEnabled(false);
            mTime.setEnabled(false);
            mLocation.setEnabled(false);
            // Reports the candidate id stored at bind time along with the tapped view's id.
            mCandidateDetailsLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
            mJobDetailsLay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // Passes the job id tag set during binding; for a row with no job id it passes
                    // an empty string.
                    click.onClicked(v.getId(), mJob.getTag().toString(), null, position);
                }
            });
            // These listeners on date, time and location are later replaced by getDatePicker,
            // getTimePicker and the location dialog listener, since a view keeps only its last
            // click listener.
            mDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
            mTime.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
            mLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    click.onClicked(v.getId(), _id, null, position);
                }
            });
            // Both edit icons do the same thing: unlock all three fields together and swap each
            // edit icon for its done icon.
            mScheduleEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mScheduleDone.setVisibility(View.VISIBLE);
                    mLocationDone.setVisibility(View.VISIBLE);
                    mScheduleEdit.setVisibility(View.GONE);
                    mLocationEdit.setVisibility(View.GONE);
                    mDate.setAlpha(1f);
                    mTime.setAlpha(1f);
                    mLocation.setAlpha(1f);
                    mDate.setEnabled(true);
                    mTime.setEnabled(true);
                    mLocation.setEnabled(true);
                }
            });
            mLocationEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mScheduleDone.setVisibility(View.VISIBLE);
                    mLocationDone.setVisibility(View.VISIBLE);
                    mScheduleEdit.setVisibility(View.GONE);
                    mLocationEdit.setVisibility(View.GONE);
                    mDate.setAlpha(1f);
                    mTime.setAlpha(1f);
                    mLocation.setAlpha(1f);
                    mDate.setEnabled(true);
                    mTime.setEnabled(true);
                    mLocation.setEnabled(true);
                }
            });
            // Both done icons lock the fields again and send the current date, time and location
            // for this row's scheduleId.
            mScheduleDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    mScheduleDone.setVisibility(View.GONE);
                    mLocationDone.setVisibility(View.GONE);
                    mScheduleEdit.setVisibility(View.VISIBLE);
                    mLocationEdit.setVisibility(View.VISIBLE);
                    mDate.setAlpha(0.5f);
                    mTime.setAlpha(0.5f);
                    mLocation.setAlpha(0.5f);
                    mDate.setEnabled(false);
                    mTime.setEnabled(false);
                    mLocation.setEnabled(false);
                    // An empty date or time is sent as an empty string, not left out; the date
                    // goes from dd/MM/yy to dd/MM/yyyy and the time from hh:mm a to HH:mm.
                    JSONObject object = new JSONObject();
                    if (mDate.getText().toString().length() > 0) {
                        try {
                            object.put("schedule_date", Constants.StringToDate(mDate.getText().toString(), "dd/MM/yy", "dd/MM/yyyy"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            object.put("schedule_date", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mTime.getText().toString().length() > 0) {
                        try {
                            object.put("schedule_time", Constants.StringToDate(mTime.getText().toString(), "hh:mm a", "HH:mm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            object.put("schedule_time", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        object.put("location", mLocation.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Uses the static fragment shared by all adapters.
                    fragment.putschudleDetails(object, scheduleId);
                }
            });
            // Does exactly what the schedule done handler does, so a tap on either icon saves the
            // same fields.
            mLocationDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mScheduleDone.setVisibility(View.GONE);
                    mLocationDone.setVisibility(View.GONE);
                    mScheduleEdit.setVisibility(View.VISIBLE);
                    mLocationEdit.setVisibility(View.VISIBLE);
                    mDate.setAlpha(0.5f);
                    mTime.setAlpha(0.5f);
                    mLocation.setAlpha(0.5f);
                    mDate.setEnabled(false);
                    mTime.setEnabled(false);
                    mLocation.setEnabled(false);
                    JSONObject object = new JSONObject();
                    if (mDate.getText().toString().length() > 0) {
                        try {
                            object.put("schedule_date", Constants.StringToDate(mDate.getText().toString(), "dd/MM/yy", "dd/MM/yyyy"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            object.put("schedule_date", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    if (mTime.getText().toString().length() > 0) {
                        try {
                            object.put("schedule_time", Constants.StringToDate(mTime.getText().toString(), "hh:mm a", "HH:mm"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            object.put("schedule_time", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        object.put("location", mLocation.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    fragment.putschudleDetails(object, scheduleId);
                }
            });
            // Shows the note stored in this icon's tag during binding.
            mViewComment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    showComment(v);
                }
            });
            // Detail and submit both report the combined schedule/interview id, not the candidate
            // id; the caller tells them apart by the view id.
            mViewDetail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    click.onClicked(v.getId(), scheduleId, null, position);
                }
            });
            mSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    click.onClicked(v.getId(), scheduleId, null, position);
                }
            });
            // Replaces the earlier location listener, so tapping the location opens the edit
            // dialog; while the field is disabled the tap does nothing.
            mLocation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLocationDialog(view);
                }
            });
            // These replace the earlier date and time listeners, so tapping the fields opens
            // pickers instead of reporting clicks.
            getDatePicker(mDate);
            getTimePicker(mTime);
        }
        @Override
        public void handle(int resourceId, boolean like)
        {
        }
    }
    /**
     * Shows the note text as a single item of a popup menu anchored to the tapped icon; the tag
     * must be set, or toString() fails.
     */
    private static void showComment(View view)
    {
        PopupMenu popup = new PopupMenu(view.getContext(), view);
        //noinspection ResourceType
        popup.getMenu().add(view.getTag().toString());
        popup.show();
    }
    /**
     * Opens a dialog preset with the field's current text; only the positive button writes it
     * back, so dismissing the dialog leaves the field unchanged.
     */
    private static void showLocationDialog(final View view)
    {
        final EditText et = new EditText(view.getContext());
        et.setHint("Enter Location");
        et.setText(((TextView)view).getText().toString());
        new AlertDialog.Builder(view.getContext())
                .setTitle("Location")
                .setView(et)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ((TextView)view).setText(et.getText().toString());
                    }
                })
                .show();

    }
    /**
     * Makes a new Time set to now and stores it in the static startTime; the click listener keeps
     * this same object as the picker's initial date.
     */
    private  static void getDatePicker(TextView txtStartTime)
    {
        Calendar cal = Calendar.getInstance();
        startTime = new Time();
        startTime.set(cal.getTimeInMillis());
        txtStartTime.setOnClickListener(new DateClickListener(startTime));
    }
    /**
     * Each tap opens a new 24-hour picker starting at the current hour and minute.
     */
    private static void getTimePicker(final TextView tv)
    {
        tv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                TimePickerDialog mTimePicker = new TimePickerDialog(view.getContext(), new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // Converts the 24-hour pick to the hh:mm a text the done handlers parse:
                        // 13:05 becomes 01:05 PM, 12:30 stays 12:30 PM, and 00:15 becomes 12:15
                        // AM.
                        if(selectedHour > 11)
                        {
                            if(selectedHour>12)
                                selectedHour-=12;
                            tv.setText(String.format(Locale.US, "%02d", selectedHour)+":"+String.format(Locale.US, "%02d", selectedMinute)+" PM");
                        }
                        else
                        {
                            if(selectedHour==0)
                                selectedHour=12;
                            tv.setText(String.format(Locale.US, "%02d", selectedHour)+":"+String.format(Locale.US, "%02d", selectedMinute)+" AM");
                        }

                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY),Calendar.getInstance().get(Calendar.MINUTE),true);//Yes 24 hour time
                mTimePicker.setTitle(R.string.select_time);
                mTimePicker.show();
            }
        });
    }
    /**
     * Writes the picked date into the tapped text view; it keeps the view because one listener is
     * made per tap.
     */
    private static class DateListener implements DatePickerDialog.OnDateSetListener{
        View mView;
        public DateListener (View v)
        {
            mView = v;
        }
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            // Sets the fields of the shared static startTime, so the next picker opened from a
            // holder that holds this Time starts at this date.
            startTime.year = year;
            startTime.month = monthOfYear;
            startTime.monthDay= dayOfMonth;
            // normalize(true) returns epoch milliseconds, which are formatted as dd/MM/yy to match
            // what binding shows and the done handlers read.
            long when = startTime.normalize(true);
            String strDate = new SimpleDateFormat("dd/MM/yy", Locale.US).format(when);
            TextView textView = (TextView) mView;
            textView.setText(strDate);
            // Clears any error mark left on the field.
            textView.setError(null);
        }
    }
    /**
     * Opens the date picker set to the held Time's year, month and day.
     */
    private static class DateClickListener implements View.OnClickListener {
        private Time mTime=null;
        public DateClickListener(Time time){
            mTime = time;
        }
        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener (v);
            // Closes a picker still open from an earlier tap, so only one is shown.
            if(mDatePickerDialog!=null)
                mDatePickerDialog.dismiss();
            mDatePickerDialog= DatePickerDialog.newInstance(listener, mTime.year, mTime.month, mTime.monthDay);
            try {
                // Needs an AppCompatActivity to get the fragment manager; any other context is
                // only logged and no picker appears.
                AppCompatActivity activity = (AppCompatActivity) v.getContext();
                FragmentManager fm = activity.getSupportFragmentManager();
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            }catch (ClassCastException cce)
            {
                Log.e("Myapp","Can't get fragment manager");
            }

        }
    }
}
