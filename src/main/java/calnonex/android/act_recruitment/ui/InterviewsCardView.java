/*
 * Shows one interview candidate as a draggable card in a stack, fills it from a User's job details
 * and candidate JSON, and lets the user edit and confirm the interview schedule. Only the top card
 * of its parent stack follows the finger. A drag moves and tilts the card, fades the two badges
 * and posts the card's x on RxBus. Releasing past a side boundary reports a status to the owning
 * fragment and animates the card off screen, where it is removed; otherwise the card springs back.
 * Date, time and location are edited in place, and the confirm dialog packs them into JSON sent to
 * the fragment. Only the constructor taking an InterviewsFragment stores it, and setAllData must
 * run before clicks that read object, scheduleId, Job_id or view tags.
 */
package calnonex.android.act_recruitment.ui;

import android.animation.Animator;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentManager;

import com.doodle.android.chips.ChipsView;
import com.doodle.android.chips.model.Contact;
import com.materialdatepicker.date.DatePickerDialog;
import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.activities.CandidateDetailsActivity;
import calnonex.android.act_recruitment.activities.FullJobDetailsActivity;
import calnonex.android.act_recruitment.activities.ScoreCardDetailsActivity;
import calnonex.android.act_recruitment.bus.RxBus;
import calnonex.android.act_recruitment.bus.events.TopCardMovedEvent;
import calnonex.android.act_recruitment.fragments.InterviewsFragment;
import calnonex.android.act_recruitment.models.User;
import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;
import calnonex.android.act_recruitment.recruitment_components.InterviewCandidate;
import calnonex.android.act_recruitment.recruitment_components.RecruitmentRatingBar;
import calnonex.android.act_recruitment.utilities.DisplayUtility;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

/**
 * Swipeable interview card; swiping left rejects and swiping right saves the candidate.
 */
public class InterviewsCardView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
    /**
     * Maximum tilt, reached when the card's x equals the screen width; smaller offsets tilt it in
     * proportion.
     */
    private static final float CARD_ROTATION_DEGREES = 40.0f;
    /**
     * Accept is tilted by the negative of this angle and reject by the positive, so the two badges
     * lean opposite ways.
     */
    private static final float BADGE_ROTATION_DEGREES = 15.0f;
    /**
     * Length in milliseconds of both the dismiss and the reset animations.
     */
    private static final int DURATION = 300;
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";
    TintImageView mProfilePic;
    TextView mFullName, mTvDesignation, mMoreManager, mJobTitle, mEmployeeType, mJobLocation;
    AppCompatButton mDetails;
    TextView mAccept, mReject, mStatus;
    ImageView mStampImg;
    ChipsView mInterviewerChipView;
    TextView mMoreInterviewer;
    FrameLayout mStampLay;
    TextView mName;
    CustomView mInterviewer;
    TextView mDate, mTime, mLocation, mNoScorecard, mNoSchedule;
    ImageView mEdit;
    LinearLayout mLaySchedule;
    TextView mInternal;
    TextView notify_click;
    /**
     * Kept so that a date dialog still showing is dismissed before a new one opens.
     */
    private DatePickerDialog mDatePickerDialog;
    LinearLayout basic_candidate_details_lay, basic_job_details_lay;
    ImageView mConfirm;
    RecruitmentRatingBar mRatingBar;
    LinearLayout mSoreLay;
    ImageView mComment, mViewDetail;
    /**
     * Candidate name from setAllData, or "Candidate" when the JSON has none.
     */
    public String fullName;
    /**
     * _id is sent with the swipe result and is also the candidate-details extra; Job_id opens the
     * job details screen.
     */
    public String _id, Job_id, interview_id;
    /**
     * Set in init to one sixth and five sixths of the screen width, and compared with the card's
     * horizontal centre on release.
     */
    private float leftBoundary;
    private float rightBoundary;
    private float dX;
    private float dY;
    private float newX;
    private float newY;
    /**
     * Touch point at ACTION_DOWN in the card's own coordinates. It is not updated during moves,
     * and oldY also decides the tilt direction.
     */
    private float oldX;
    private float oldY;
    private int screenWidth;
    private int screenHeight;
    /**
     * 16dp in pixels, used to offset the badge fade and the tilt threshold.
     */
    private int padding;
     /**
      * One Time object shared by the date click listener and DateListener, so each new dialog
      * opens on the last picked date.
      */
     Time startTime;
    /**
     * scheduleId is "_id/interview_id" and goes with confirmed schedules; scoreCardId is
     * "schedule_id/interview_id" and goes to the scorecard screen.
     */
    String scheduleId, scoreCardId;
    /**
     * Candidate JSON from the bound User. It is parsed into InterviewCandidate and passed as a
     * string to the scorecard screen.
     */
    JSONObject object;
    InterviewsFragment interviewsFragment;
    public InterviewsCardView(Context context, InterviewsFragment fragment) {
        super(context);
        this.interviewsFragment = fragment;
        init(context, null);
    }

    public InterviewsCardView(Context context) {
        super(context);
        init(context, null);
    }

    public InterviewsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public InterviewsCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InterviewsStackLayout parent = (InterviewsStackLayout) view.getParent();
        InterviewsCardView lastChild = (InterviewsCardView) parent.getChildAt(parent.getChildCount() - 1);
        if (lastChild.equals(view)) {
            switch (event.getAction()) {
                // Returning true on down claims the gesture, so the following move and up events
                // reach this listener. Cancelling the animator stops a reset that is still running.
                case MotionEvent.ACTION_DOWN:
                    oldX = event.getX();
                    oldY = event.getY();
                    view.animate().cancel();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    newX = event.getX();
                    newY = event.getY();
                    // Event coordinates are relative to the card, and the card moves with the
                    // finger. So the gap from the fixed down point is the travel since the last
                    // move. Example: down at x=100 and a move at x=112 give dX=12, the card shifts
                    // 12 px, and the finger is back at x=100 inside it.
                    dX = newX - oldX;
                    dY = newY - oldY;
                    float posX = view.getX() + dX;
                    // Bus listeners get the card's new left edge on every move, before the card is
                    // repositioned.
                    RxBus.getInstance().send(new TopCardMovedEvent(posX));
                    view.setX(view.getX() + dX);
                    view.setY(view.getY() + dY);
                    setCardRotation(view, view.getX());
                    // At exactly 0 the badge alphas are left as they were.
                    if (posX != 0) {
                        updateAlphaOfBadges(posX);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Left release sends status 5, which setStatus shows as "Rejected", and posts
                    // -screenWidth. Right release sends status 2 and posts +screenWidth. Moving to
                    // twice the screen width takes the card fully off screen before it is removed.
                    if (isCardBeyondLeftBoundary(view)) {
                        RxBus.getInstance().send(new TopCardMovedEvent(-screenWidth));
                        interviewsFragment.generateJson(5,_id);
                        dismissCard(view, -(screenWidth * 2), 0);
                    } else if (isCardBeyondRightBoundary(view)) {
                        RxBus.getInstance().send(new TopCardMovedEvent(screenWidth));
                       interviewsFragment.generateJson(2,_id);
                        dismissCard(view, (screenWidth * 2), 0);
                    } else {
                        // Posting 0 tells listeners the top card is back at rest.
                        RxBus.getInstance().send(new TopCardMovedEvent(0));
                        resetCard(view);
                    }
                    return true;
            }
        } else {
            return super.onTouchEvent(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A detached card stops reacting to touches through this listener.
        this.setOnTouchListener(null);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor nothing is inflated, and all view fields stay null.
        if (!isInEditMode()) {
            inflate(context, R.layout.shortlist_card, this);
            mJobTitle = (TextView) findViewById(R.id.job_title);
            mEmployeeType = (TextView) findViewById(R.id.employee_type);
            mJobLocation = (TextView) findViewById(R.id.job_location);
            mProfilePic = (TintImageView) findViewById(R.id.profile_pic);
            mFullName = (TextView) findViewById(R.id.full_name);
            mTvDesignation = (TextView) findViewById(R.id.tv_designation);

            mMoreManager = (TextView) findViewById(R.id.more_manager);
            mDetails = (AppCompatButton) findViewById(R.id.details);
            mName = (TextView) findViewById(R.id.name);
            mInterviewer = (CustomView) findViewById(R.id.interviewer);
            mDate = (TextView) findViewById(R.id.date);
            mTime = (TextView) findViewById(R.id.time);
            mConfirm = (ImageView) findViewById(R.id.confirm);
            mLocation = (TextView) findViewById(R.id.location);
            mNoScorecard = (TextView) findViewById(R.id.no_scorecard);
            mRatingBar = (RecruitmentRatingBar) findViewById(R.id.rating_bar);
            // The rating bar is display only; users cannot change the score from the card.
            mRatingBar.setEnabled(false);
            mComment = (ImageView) findViewById(R.id.comment);
            mViewDetail = (ImageView) findViewById(R.id.view_detail);
            // Uses scoreCardId and object, which setAllData sets. A click before binding finds
            // object null.
            mViewDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ScoreCardDetailsActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, scoreCardId);
                    intent.putExtra("data", object.toString());
                    v.getContext().startActivity(intent);
                }
            });
            mSoreLay = (LinearLayout) findViewById(R.id.sore_lay);

            mAccept = (TextView) findViewById(R.id.accept);
            mReject = (TextView) findViewById(R.id.reject);
            mStampImg = (ImageView) findViewById(R.id.stamp_img);
            mStatus = (TextView) findViewById(R.id.status);
            mStampLay = (FrameLayout) findViewById(R.id.stamp_lay);
            mNoSchedule = (TextView) findViewById(R.id.no_schedule);
            mLaySchedule = (LinearLayout) findViewById(R.id.lay_schedule);

            basic_job_details_lay = (LinearLayout) findViewById(R.id.job_details_lay);
            basic_candidate_details_lay = (LinearLayout) findViewById(R.id.candidate_details_lay);
            basic_candidate_details_lay.setOnClickListener(this);
            basic_job_details_lay.setOnClickListener(this);
            mConfirm.setOnClickListener(this);
            // Tapping the date or time text opens a picker that writes straight back into that
            // TextView.
            getDatePicker(mDate);
            getTimePicker(mTime);
            this.findViewById(R.id.lay_location).setOnClickListener(this);
            mComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showComment(view);
                }
            });

            // Badges begin tilted and are shown only through alpha changes while dragging.
            mAccept.setRotation(-BADGE_ROTATION_DEGREES);
            mReject.setRotation(BADGE_ROTATION_DEGREES);
            screenWidth = DisplayUtility.getScreenWidth(context);
            screenHeight = DisplayUtility.getScreenHeight(context);
            // With a 1080 px wide screen, the boundaries are 180 px and 900 px.
            leftBoundary = screenWidth * 0.16666667f;
            rightBoundary = screenWidth * 0.8333333f;
            padding = DisplayUtility.dp2px(context, 16);
            this.setOnTouchListener(this);
             mInterviewerChipView = (ChipsView) findViewById(R.id.interviewer_chip_view);
           // The chip view's mask view gets an empty click listener, which makes it clickable, so
           // taps on it are consumed with no action.
           notify_click = mInterviewerChipView.getMaskView();
              mInternal = (TextView) findViewById(R.id.internal);
            // MULTIPLY tints the badge background with the button colour while keeping its shape.
            mInternal.getBackground().setColorFilter(getContext().getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
            mMoreInterviewer = (TextView) findViewById(R.id.more_interviewer);
            mEdit = (ImageView) findViewById(R.id.edit);
            mMoreInterviewer.setOnClickListener(this);
            mEdit.setOnClickListener(this);
            notify_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }
    }

    private boolean isCardBeyondLeftBoundary(View view) {
        // The centre uses integer half width. With a 900 px card and a 180 px boundary, the left
        // check passes once x is below -270.
        return (view.getX() + (view.getWidth() / 2) < leftBoundary);
    }

    private boolean isCardBeyondRightBoundary(View view) {
        return (view.getX() + (view.getWidth() / 2) > rightBoundary);
    }

    public void dismissCard(View view, int translationX, int translationY) {
        // Accelerates the card to the target position and detaches it from its parent when the
        // animation ends. The parent null check covers a card already removed; a cancelled
        // animation leaves the card attached.
        view.animate()
                .x(translationX)
                .y(translationY)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        ViewGroup parent = (ViewGroup) view.getParent();
                        if (parent != null) {
                            parent.removeView(view);
                        }
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {

                    }
                });
    }

    private void resetCard(View view) {
        // Overshoot makes the card spring slightly past rest before settling. The badges are
        // hidden at once, not faded.
        view.animate()
                .x(0)
                .y(0)
                .rotation(0)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(DURATION);
        mAccept.setAlpha(0);
        mReject.setAlpha(0);
    }

    private void setCardRotation(View view, float posX) {
        // Example: screen 1080 px and posX 270 give 40*270/1080 = 10 degrees. A grab above the
        // middle, less 32dp, tilts one way, and a lower grab tilts the other.
        float rotation = CARD_ROTATION_DEGREES * posX / screenWidth;
        int halfCardHeight = view.getHeight() / 2;
        if (oldY < halfCardHeight - (padding * 2)) {
            view.setRotation(rotation);
        } else {
            view.setRotation(-rotation);
        }
    }

    private void updateAlphaOfBadges(float posX) {
        // Right drags make accept's alpha positive and reject's negative; left drags do the
        // reverse. Example: padding 48 px, screen 1080 px, posX 588 gives (588-48)/540 = 1, so
        // accept is fully opaque.
        float badgeAlpha = (posX - padding) / (screenWidth * 0.5f);
        mAccept.setAlpha(badgeAlpha);
        mReject.setAlpha(-badgeAlpha);
    }

    public void bind(User user) {
        // A null user leaves the card showing whatever it last displayed.
        if (user != null) {
            setAllData(user);
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * Click Event Handler
     *
     * @param view view
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Both answers send the current schedule; "Yes" also adds is_notification to the JSON.
            case R.id.confirm:
                new AlertDialog.Builder(getContext())
                        .setTitle("Schedule Interview")
                        .setMessage("Send confirmation to candidate")
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                generateJson(false);
                            }
                        })
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                generateJson(true);
                            }
                        })
                        .show();
                break;
            case R.id.lay_location:
                // Only the card's location text changes here. Nothing is sent until the schedule
                // is confirmed.
                final EditText et = new EditText(getContext());
                et.setHint("Enter Location");
                et.setText(mLocation.getText().toString());
                new AlertDialog.Builder(getContext())
                        .setTitle("Location")
                        .setView(et)
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                mLocation.setText(et.getText().toString());
                            }
                        })
                        .show();
                break;
            case R.id.more_interviewer:
                // The tag holds the full list that setUpInterviewer stored, including the first
                // interviewer already shown as a chip.
                showInterviewersDialog((ArrayList<Contact>) mMoreInterviewer.getTag());
                break;
            case R.id.edit:
                interviewsFragment.addInterviewer((ArrayList<Contact>)mMoreInterviewer.getTag());
                break;
            case R.id.job_details_lay:
                Intent intent = new Intent(view.getContext(), FullJobDetailsActivity.class);
                intent.putExtra(Constants.EXTRA_PARAM, Job_id);
                view.getContext().startActivity(intent);
                break;
            case R.id.candidate_details_lay:
                Intent intent1 = new Intent(view.getContext(), CandidateDetailsActivity.class);
                // The tag is the candidate _id, set in setAllData.
                intent1.putExtra(Constants.EXTRA_PARAM, basic_candidate_details_lay.getTag().toString());
                view.getContext().startActivity(intent1);
                break;
        }
    }

    public void setAllData(User user) {
        // Job fields fall back to "N/A" when empty.
        BasicJobDetails data = user.getDetails();
        object = user.getObject();
        if (!Constants.TextUtils_isEmpty(data.getJob_title())) {
            mJobTitle.setText(data.getJob_title());
        } else {
            mJobTitle.setText("N/A");
        }
        if (!Constants.TextUtils_isEmpty(data.getEmployment_type())) {
            mEmployeeType.setText(data.getEmployment_type());
        } else {
            mEmployeeType.setText("N/A");
        }
        if (!Constants.TextUtils_isEmpty(data.getLocation())) {
            mJobLocation.setText(data.getLocation());
        } else {
            mJobLocation.setText("N/A");
        }

        try {
            // The hiring manager comes from the first element of hiring_manager. A missing array
            // element or key throws JSONException, which skips the rest of this block but not the
            // candidate data below. Picasso errors are swallowed, and name and designation each
            // have their own try, so a missing designation keeps the name.
            JSONObject jsonObject = data.getHiring_manager().getJSONObject(0);
            if (!Constants.TextUtils_isEmpty(jsonObject.getString("profile_pic"))) {
                try {
                    Picasso.with(getContext())
                            .load(jsonObject.getString("profile_pic"))
                            .placeholder(R.drawable.dashboardprofile)
                            .into(mProfilePic);
                } catch (Exception e) {
                }

            }
            if (!Constants.TextUtils_isEmpty(jsonObject.getString("_id"))) {
                mProfilePic.setTag(jsonObject.getString("_id"));
            }
            JSONArray array = jsonObject.getJSONArray("display_detail");
            try {
                mFullName.setText(array.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mTvDesignation.setText(array.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The candidate is parsed from the same JSON held in object.
        InterviewCandidate candidate = new InterviewCandidate(object);
        _id = candidate.get_id();
        interview_id = candidate.getInterview_id();
        if (!Constants.TextUtils_isEmpty(candidate.getCandidate())) {
            mName.setText(candidate.getCandidate());
            fullName = candidate.getCandidate();
        } else {
            mName.setText("N/A");
            fullName = "Candidate";
        }
        // The internal badge shows only when applied_for is exactly "self".
        if (!Constants.TextUtils_isEmpty(candidate.getApplied_for()) && candidate.getApplied_for().equals("self")) {
            mInternal.setVisibility(VISIBLE);
        } else {
            mInternal.setVisibility(GONE);
        }

        if (candidate.isIs_scheduling()) {
            mNoSchedule.setVisibility(GONE);
            mLaySchedule.setVisibility(VISIBLE);

            if (!Constants.TextUtils_isEmpty(candidate.getSchedule_date())) {
                // Server date and time are converted to display forms, for example "14:30" to
                // "02:30 PM". generateJson converts the time text back to HH:mm.
                mDate.setText(Constants.StringToDate(candidate.getSchedule_date(), "dd-MMM-yyyy", "dd/MM/yy"));
            } else {
                mDate.setText("");
            }
            if (!Constants.TextUtils_isEmpty(candidate.getSchedule_time())) {
                mTime.setText(Constants.StringToDate(candidate.getSchedule_time(), "HH:mm", "hh:mm a"));
            } else {
                mTime.setText("");
            }
            if (!Constants.TextUtils_isEmpty(candidate.getLocation())) {
                mLocation.setText(candidate.getLocation());
            } else {
                mLocation.setText("");
            }

        } else {
            mNoSchedule.setVisibility(VISIBLE);
            mLaySchedule.setVisibility(GONE);
        }

        // The comment icon becomes INVISIBLE rather than GONE, so it keeps its space. Its tag
        // holds the note that showComment shows.
        if (candidate.getScorecard() > 0) {
            mSoreLay.setVisibility(VISIBLE);
            mNoScorecard.setVisibility(GONE);
            mRatingBar.setRating(candidate.getScorecard());
            if (!Constants.TextUtils_isEmpty(candidate.getNote())) {
                mComment.setVisibility(VISIBLE);
                mComment.setTag(candidate.getNote());
            } else {
                mComment.setVisibility(View.INVISIBLE);
            }

        } else {
            mSoreLay.setVisibility(GONE);
            mNoScorecard.setVisibility(VISIBLE);
            // With no score, the text tells apart a scorecard that is expected but not yet
            // submitted from none at all.
            if (candidate.isIs_scorecard())
                mNoScorecard.setText("Scorecard not submitted yet");
            else
                mNoScorecard.setText("N/A");

        }
        // Statuses 3 to 5 have a stamp, while 2, the right-swipe code, has none.
        if (candidate.getStatus() > 2) {
            mStampLay.setVisibility(VISIBLE);
            setStatus(candidate.getStatus());
        } else {
            mStampLay.setVisibility(GONE);
        }
        Job_id = candidate.getJob_id();
        scheduleId = candidate.get_id() + "/" + candidate.getInterview_id();
        scoreCardId = candidate.getSchedule_id() + "/" + candidate.getInterview_id();

        basic_candidate_details_lay.setTag(candidate.get_id());
        // Interviewer entries are turned into chips; a malformed entry is dropped.
        setUpInterviewer(getContacts(candidate.getInterviewer()));
    }

    public void setStatus(int status) {

        // Any other status leaves the stamp colour and text unchanged.
        if (status == 3) {
            mStampImg.setColorFilter(getResources().getColor(R.color.mediumBlue));
            mStatus.setText("Saved");
        }else if (status == 4) {
            mStampImg.setColorFilter(getResources().getColor(R.color.graph_orange_color));
            mStatus.setText("Hold");
        } else if (status == 5) {
            mStampImg.setColorFilter(getResources().getColor(R.color.graph_red_color_pressed));
            mStatus.setText("Rejected");
        }

    }

    public void getDatePicker(final TextView mDate) {
         // Starts the shared Time at the current moment, so the first dialog opens on today.
         startTime = new Time();

        startTime.set(Calendar.getInstance().getTimeInMillis());

        mDate.setOnClickListener( new DateClickListener(startTime));
    }

    public void getTimePicker(final TextView tv) {

        // The dialog opens at the current time in 24-hour mode and turns the result into
        // zero-padded 12-hour text with AM or PM.
        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(final View v) {
                TimePickerDialog oTimePickerDialog = new TimePickerDialog(getContext(),
                        new TimePickerDialog.OnTimeSetListener() {
                            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                                // Examples: 0:05 becomes "12:05 AM", 12:30 stays "12:30 PM", and
                                // 17:45 becomes "05:45 PM". This matches the "hh:mm a" pattern
                                // that generateJson parses.
                                if (hourOfDay > 11) {
                                    if (hourOfDay > 12) {
                                        hourOfDay -= 12;
                                    }
                                    tv.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute) + " PM");
                                } else {
                                    if (hourOfDay == 0) {
                                        hourOfDay = 12;
                                    }
                                    tv.setText(String.format(Locale.US, "%02d", hourOfDay) + ":" + String.format(Locale.US, "%02d", minute) + " AM");
                                }
                            }

                        }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);
                oTimePickerDialog.setTitle(R.string.select_time);
                oTimePickerDialog.show();
            }
        });
    }

    private void showComment(View v) {
        // The popup holds one item, the note text from the view's tag.
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenu().add(v.getTag().toString());
        popup.show();
    }

    public ArrayList<Contact> getContacts(JSONArray interviewer) {
        ArrayList<Contact> contacts = new ArrayList<>();
        // Entries keep their JSON order. An entry without full_name or _id is logged and skipped,
        // while a missing profile_pic or profile_data leaves an empty string.
        for (int i = 0; i < interviewer.length(); i++) {
            try {
                String fullName = ((JSONObject) interviewer.get(i)).getString("full_name");
                String _id = ((JSONObject) interviewer.get(i)).getString("_id");
                String profilePic = "";
                try {
                    profilePic = ((JSONObject) interviewer.get(i)).getString("profile_pic");
                } catch (JSONException e) {
                    profilePic = "";
                }
                String internalDetails = "";
                try {
                    internalDetails = ((JSONObject) interviewer.get(i)).getJSONArray("profile_data").getString(0);
                } catch (Exception e) {
                    internalDetails = "";
                }
                contacts.add(new Contact(fullName, _id, profilePic, internalDetails));
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return contacts;
    }

    public void setUpInterviewer(ArrayList<Contact> interviewer) {
        // Only the first interviewer becomes a chip on the card. With three interviewers the label
        // reads "+ 2more". An empty list writes "N/A" on the mask view.
        mInterviewerChipView.clearAllChips();
        if (interviewer.size() > 0) {
            mInterviewerChipView.addChip(interviewer.get(0));
            notify_click.setText("");
            if (interviewer.size() > 1) {
                mMoreInterviewer.setVisibility(VISIBLE);
                mMoreInterviewer.setText("+ " + (interviewer.size() - 1) + "more");
            } else {
                mMoreInterviewer.setVisibility(GONE);
            }

        } else {
            notify_click.setText("N/A");
            mMoreInterviewer.setVisibility(GONE);
        }
        // The tag is always replaced with the current list, even when it is empty, so the more and
        // edit clicks never see an old list.
        mMoreInterviewer.setTag(interviewer);

    }

    private class DateClickListener implements OnClickListener {
        /**
         * This is the same Time object as startTime, so DateListener's updates change the next
         * dialog's starting date.
         */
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
            // The earliest selectable date is the moment of the click, so past dates cannot be
            // picked.
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month, mTime.monthDay);
            try {
                // The dialog needs the card's context to be an AppCompatActivity; otherwise the
                // error is logged and no dialog appears.
                FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                mDatePickerDialog.setMinDate(Calendar.getInstance());
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }

    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View mView;

        public DateListener(View view) {
            mView = view;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

            // Writes the picked date into the shared startTime. normalize(true) returns epoch
            // milliseconds, which are then formatted as dd/MM/yyyy.
            startTime.year = year;
            startTime.month = monthOfYear;
            startTime.monthDay = dayOfMonth;
            long date = startTime.normalize(true);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            String data = simpleDateFormat.format(date);
            TextView tView = (TextView) mView;
            tView.setText(data);
            // Clears any error shown on the date field.
            tView.setError(null);
        }
    }
    public void showInterviewersDialog(ArrayList<Contact> interviewer) {
        // Shows every interviewer as a chip in a dialog. The mask view gets an empty listener, so
        // taps on it do nothing.
        View rootView = View.inflate(getContext(), R.layout.lay_interviewers_popup, null);
        ChipsView chipsView = (ChipsView) rootView.findViewById(R.id.interviewer_chip_view);
        chipsView.clearAllChips();
        for (Contact contact : interviewer) {
            chipsView.addChip(contact);
        }
        chipsView.getMaskView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);

        builder.setTitle("Interviewer");
        builder.setView(rootView);
        builder.show();
    }
    public void generateJson(boolean type) {
        // This local JSON is separate from the candidate object field. Date, time and location are
        // added only when their text is non-empty.
        JSONObject object = new JSONObject();
        if (!Constants.TextUtils_isEmpty(mDate.getText().toString())) {
            try {
                object.put("date", Constants.StringToDate(mDate.getText().toString(), "dd/MM/yy", "dd/MM/yyyy"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!Constants.TextUtils_isEmpty(mTime.getText().toString())) {
            try {
                object.put("time", Constants.StringToDate(mTime.getText().toString(), "hh:mm a", "HH:mm"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!Constants.TextUtils_isEmpty(mLocation.getText().toString())) {
            try {
                object.put("location", mLocation.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // is_notification is added only when true and left out otherwise.
        if (type)
            try {
                object.put("is_notification", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // The fragment receives the JSON with scheduleId, "_id/interview_id".
        interviewsFragment.putschudleDetails(object,scheduleId);
    }


}
