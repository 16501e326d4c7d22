/*
 * Builds one swipeable card in a shortlist stack that shows a job opening, its hiring manager, and
 * one candidate's interview schedule, scorecard, status stamp and interviewers. setAllData fills
 * every view from a User and keeps the ids that later clicks and swipes send back to the
 * ShortlistFragment. onTouch drags only the top card of its parent stack, tilting it and fading
 * the accept or reject badge as it moves. On release it either flies the card off screen, reports
 * a status code for the candidate and removes the card, or springs the card back. The date, time
 * and location editors only change the visible text, and the confirm dialog later reads that text
 * back into a JSON schedule update.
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
import calnonex.android.act_recruitment.fragments.ShortlistFragment;
import calnonex.android.act_recruitment.models.User;
import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;
import calnonex.android.act_recruitment.recruitment_components.InterviewCandidate;
import calnonex.android.act_recruitment.recruitment_components.RecruitmentRatingBar;
import calnonex.android.act_recruitment.utilities.DisplayUtility;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

/**
 * Is its own touch listener and the click listener for several child views, so onTouch and onClick
 * below branch on which view sent the event.
 */
public class ShortlistCardView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {

    /**
     * Fragment tag for the date picker dialog, so the same tag is used each time it is shown in
     * the activity's fragment manager.
     */
    private static final String FRAG_TAG_DATE_PICKER = "datePickerDialogFragment";

    TextView mTvDesignation, mJobTitle, mEmployeeType, mDate, mTime, mJobLocation, mName, mLocation, mStatus, mInternal, mMoreInterviewer, mFullName, mMoreManager, mNoSchedule, mNoScorecard;
    TextView mReject, mAccept;
    RecruitmentRatingBar mRatingBar;
    AppCompatButton mDetails;
    CustomView mInterviewer;
    ChipsView mInterviewerChipView;
    TextView notify_click;
    TintImageView mProfilePic;
    ImageView mConfirm, mEdit, mViewDetail, mComment, mStampImg;
    LinearLayout mSoreLay, basic_job_details_lay, basic_candidate_details_lay, mLaySchedule;
    FrameLayout mStampLay;
    private DatePickerDialog mDatePickerDialog;

    /**
     * Length in milliseconds of both the fly-off and spring-back animations.
     */
    private static final int DURATION = 300;

    private static final float BADGE_ROTATION_DEGREES = 15f;
    /**
     * Tilt reached when the card's x offset equals a full screen width; smaller drags scale
     * linearly from this.
     */
    private static final float CARD_ROTATION_DEGREES = 40f;

    /**
     * oldX/oldY hold the touch point in the card's own coordinates from ACTION_DOWN; dX/dY are how
     * far the finger moved relative to that point in the latest move event.
     */
    private float oldX, oldY, newX, newY, dX, dY;

    private int screenWidth;
    private int screenHeight;

    /**
     * Horizontal positions the card's centre must pass on release to count as a swipe; init sets
     * them to one sixth and five sixths of the screen width.
     */
    private float leftBoundary;
    private float rightBoundary;

    /**
     * Spacing in pixels from DisplayUtility.dp2px for 16, used to offset the badge fade and the
     * rotation split point.
     */
    private int padding;
    /**
     * Both are "<id>/<interview id>" paths built in setAllData: scheduleId goes to
     * putschudleDetails, scoreCardId to ScoreCardDetailsActivity.
     */
    String scoreCardId,
            scheduleId;

    /**
     * Public ids copied from the bound candidate; _id is sent with swipe results and Job_id opens
     * the full job view.
     */
    public String _id, interview_id, fullName, Job_id;

    /**
     * Set only by the constructor that takes it; swipes, the edit button and schedule confirmation
     * all call into it.
     */
    ShortlistFragment shortlistFragment;
    /**
     * Date shared by DateClickListener, which reads it to pick the dialog's starting day, and
     * DateListener, which writes the chosen day back, so reopening the picker starts on the last
     * date picked.
     */
    Time startTime;
    /**
     * Raw candidate JSON from the bound User, reused to build InterviewCandidate and passed whole
     * to the scorecard screen.
     */
    JSONObject object;

    public ShortlistCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ShortlistCardView(Context context, ShortlistFragment shortlistFragment) {
        super(context);
        this.shortlistFragment = shortlistFragment;
        init(context, null);
    }

    public ShortlistCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ShortlistCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // The parent is cast to ShortlistStackLayout, and its last child is the top card drawn
        // above the rest.
        ShortlistStackLayout parent = (ShortlistStackLayout) view.getParent();
        ShortlistCardView topCard = (ShortlistCardView) parent.getChildAt(parent.getChildCount() - 1);

        // Only the top card reacts to drags; touches on cards beneath fall through to the normal
        // FrameLayout handling.
        if (topCard.equals(view)) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Record where the finger landed inside the card and stop any spring-back
                    // still running, so the drag starts from the card's current spot.
                    oldX = event.getX();
                    oldY = event.getY();
                    view.animate().cancel();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // oldX/oldY are not updated here: after the card is moved by dX/dY the finger
                    // sits at the same point inside it again, so each event's offset from oldX is
                    // just the new step.
                    newX = event.getX();
                    newY = event.getY();
                    dX = newX - oldX;
                    dY = newY - oldY;

                    // Computed before the view moves, so the event and badge fade use the position
                    // the card is about to take.
                    float newCardX = view.getX() + dX;

                    // send out an rx event with the new card position
                    RxBus.getInstance().send(new TopCardMovedEvent(newCardX));

                    view.setX(view.getX() + dX);
                    view.setY(view.getY() + dY);

                    // Rotation follows the card's current x offset, e.g. x = 540 on a 1080 px
                    // screen gives 40 * 540 / 1080 = 20 degrees.
                    setCardRotation(view, view.getX());

                    // At exactly zero offset the badge alphas are left as they were.
                    if (newCardX != 0) {
                        updateAlphaOfBadges(newCardX);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // A left swipe reports code 5 for this candidate, which setStatus shows as
                    // "Rejected", then flies the card two screen widths left so it is fully off
                    // screen before it is removed.
                    if (isCardBeyondLeftBoundary(view)) {
                        RxBus.getInstance().send(new TopCardMovedEvent(-screenWidth));
                        shortlistFragment.generateJson(5, _id);
                        dismissCard(view, -(screenWidth * 2), 0);
                    } else if (isCardBeyondRightBoundary(view)) {
                        RxBus.getInstance().send(new TopCardMovedEvent(+screenWidth));
                        shortlistFragment.generateJson(2, _id);
                        dismissCard(view, +(screenWidth * 2), 0);
                    } else {
                        // reset all the updates
                        RxBus.getInstance().send(new TopCardMovedEvent(0));
                        resetCard(view);
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops this card as its own touch listener once it leaves the window, so the detached
        // card no longer receives or handles drag events.
        setOnTouchListener(null);
    }

    private void init(Context context, AttributeSet attrs) {
        // In the layout editor none of the layout is inflated or wired up, which keeps preview
        // from running the screen and JSON code.
        if (!isInEditMode()) {
            inflate(context, R.layout.shortlist_card, this);

            mJobTitle = findViewById(R.id.job_title);
            mEmployeeType = findViewById(R.id.employee_type);
            mJobLocation = findViewById(R.id.job_location);
            mProfilePic = findViewById(R.id.profile_pic);
            mFullName = findViewById(R.id.full_name);
            mTvDesignation = findViewById(R.id.tv_designation);
            mMoreManager = findViewById(R.id.more_manager);
            mDetails = findViewById(R.id.details);

            mName = findViewById(R.id.name);
            mInterviewer = findViewById(R.id.interviewer);
            mDate = findViewById(R.id.date);
            mTime = findViewById(R.id.time);
            mConfirm = findViewById(R.id.confirm);
            mLocation = findViewById(R.id.location);
            mNoScorecard = findViewById(R.id.no_scorecard);
            mRatingBar = findViewById(R.id.rating_bar);
            // The rating bar only displays the scorecard value; the user cannot change it.
            mRatingBar.setEnabled(false);
            mComment = findViewById(R.id.comment);

            mViewDetail = findViewById(R.id.view_detail);
            mViewDetail.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // scoreCardId and object are filled by setAllData, so this click expects the
                    // card to have been bound first.
                    Intent intent = new Intent(getContext(), ScoreCardDetailsActivity.class);
                    intent.putExtra(Constants.EXTRA_PARAM, scoreCardId);
                    intent.putExtra("data", object.toString());
                    v.getContext().startActivity(intent);
                }
            });
            mSoreLay = findViewById(R.id.sore_lay);

            mAccept = findViewById(R.id.accept);
            mReject = findViewById(R.id.reject);


            basic_job_details_lay = findViewById(R.id.job_details_lay);
            basic_candidate_details_lay = findViewById(R.id.candidate_details_lay);

            basic_candidate_details_lay.setOnClickListener(this);
            basic_job_details_lay.setOnClickListener(this);

            mStampImg = findViewById(R.id.stamp_img);
            mStatus = findViewById(R.id.status);

            mStampLay = findViewById(R.id.stamp_lay);

            mNoSchedule = findViewById(R.id.no_schedule);
            mLaySchedule = findViewById(R.id.lay_schedule);

            mConfirm.setOnClickListener(this);
            // The date and time fields get picker dialogs as their click listeners; picked values
            // only change the text until confirm sends them.
            getDatePicker(mDate);
            getTimePicker(mTime);
            findViewById(R.id.lay_location).setOnClickListener(this);

            mComment.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showComment(v);
                }
            });

            // Badges are tilted in opposite directions and start hidden or faded by
            // updateAlphaOfBadges and resetCard.
            mAccept.setRotation(-15f);
            mReject.setRotation(15f);

            screenWidth = DisplayUtility.getScreenWidth(context);
            screenHeight = DisplayUtility.getScreenHeight(context);

            // For a 1080 px screen these are 180 and 900; a card counts as swiped once its centre
            // passes either mark.
            leftBoundary = screenWidth * (1f / 6f);
            rightBoundary = screenWidth * (5f / 6f);

            padding = DisplayUtility.dp2px(context, 16);

            setOnTouchListener(this);

            mInterviewerChipView = findViewById(R.id.interviewer_chip_view);

            // The chip view's mask view carries the "N/A" text when there are no interviewers, as
            // set in setUpInterviewer.
            notify_click = mInterviewerChipView.getMaskView();
            mInternal = findViewById(R.id.internal);
            // MULTIPLY tints the "internal" badge's existing background with the button colour
            // while keeping its shape and shading.
            mInternal.getBackground().setColorFilter(
                    getContext().getResources().getColor(R.color.button_color),
                    PorterDuff.Mode.MULTIPLY);
            mMoreInterviewer = findViewById(R.id.more_interviewer);
            mEdit = findViewById(R.id.edit);
            mMoreInterviewer.setOnClickListener(this);
            mEdit.setOnClickListener(this);

            // An empty listener still makes the mask view clickable, so taps on it are taken by
            // this listener and lead nowhere.
            notify_click.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }

    private boolean isCardBeyondLeftBoundary(View view) {
        // Uses the card centre, not its left edge: a 1000 px card at x = -400 has centre 100,
        // which is below 180 on a 1080 px screen, so it counts as a left swipe.
        return view.getX() + (view.getWidth() / 2) < leftBoundary;
    }

    private boolean isCardBeyondRightBoundary(View view) {
        return view.getX() + (view.getWidth() / 2) > rightBoundary;
    }

    /**
     * Animates to absolute x/y in the parent and removes the view when the animation ends; the
     * null check covers a card already taken out of its parent by then.
     */
    public void dismissCard(final View view, int x, int y) {
        view.animate()
                .x(x)
                .y(y)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ViewGroup viewgroup = (ViewGroup) view.getParent();
                        if (viewgroup != null)
                            viewgroup.removeView(view);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }
                });
    }

    /**
     * Assumes the card's resting place is the parent's origin, undoing drag, tilt and both badge
     * fades together.
     */
    private void resetCard(View view) {
        view.animate()
                .x(0)
                .y(0)
                .rotation(0)
                .setInterpolator(new OvershootInterpolator())
                .setDuration(DURATION);

        mAccept.setAlpha(0);
        mReject.setAlpha(0);
    }

    private void setCardRotation(View view, float rawX) {
        // Sign follows the drag direction: positive x tilts one way, negative x the other.
        float rotation = CARD_ROTATION_DEGREES * (rawX) / screenWidth;
        int halfOfCardHeight = view.getHeight() / 2;

        // Grabbing the card above its middle (less the 2 * padding margin) tilts it with the drag,
        // grabbing it lower tilts it the opposite way, so the card pivots as if held at that
        // point.
        if (oldY < (halfOfCardHeight - padding * 2)) {
            view.setRotation(rotation);
        } else {
            view.setRotation(-rotation);
        }
    }

    private void updateAlphaOfBadges(float rawX) {
        // Fades in over half a screen: with padding 48 px on a 1080 px screen, x = 588 gives (588
        // - 48) / 540 = 1, a fully shown accept badge, while x = -492 gives -1, so reject, which
        // takes the negated value, shows fully instead.
        float alpha = (rawX - padding) / (screenWidth * .5f);
        mAccept.setAlpha(alpha);
        mReject.setAlpha(-alpha);
    }

    public void bind(User item) {
        // A null User leaves the card showing whatever it held before.
        if (item != null) {
            setAllData(item);
        }
    }

    public void setAllData(User dataObject) {
        // Job fields that are empty show "N/A" instead of blank text.
        BasicJobDetails item = dataObject.getDetails();
        object = dataObject.getObject();
        if (!Constants.TextUtils_isEmpty(item.getJob_title())) {
            mJobTitle.setText(item.getJob_title());
        } else {
            mJobTitle.setText("N/A");
        }

        if (!Constants.TextUtils_isEmpty(item.getEmployment_type())) {
            mEmployeeType.setText(item.getEmployment_type());
        } else {
            mEmployeeType.setText("N/A");
        }
        if (!Constants.TextUtils_isEmpty(item.getLocation())) {
            mJobLocation.setText(item.getLocation());
        } else {
            mJobLocation.setText("N/A");
        }
        try {
            // Only the first hiring manager is shown. A missing manager, or a missing profile_pic,
            // _id or display_detail key, throws JSONException and skips the rest of this header
            // block.
            JSONObject jsonObject = item.getHiring_manager().getJSONObject(0);
            if (!Constants.TextUtils_isEmpty(jsonObject.getString("profile_pic")))
                try {
                    Picasso.with(getContext()).load(jsonObject.getString("profile_pic")).placeholder(R.drawable.dashboardprofile).into(mProfilePic);
                } catch (Exception e) {

                }
            if (!Constants.TextUtils_isEmpty(jsonObject.getString("_id")))
                mProfilePic.setTag(jsonObject.getString("_id"));
            // display_detail holds the manager's name at index 0 and designation at index 1; each
            // is read in its own try, so a short array still fills the name.
            JSONArray openingArray = jsonObject.getJSONArray("display_detail");
            try {
                mFullName.setText(openingArray.getString(0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                mTvDesignation.setText(openingArray.getString(1));
            } catch (Exception e) {
                e.printStackTrace();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The candidate's empty name shows "N/A" on screen, but "Candidate" is kept in fullName
        // for text that needs a noun.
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


        // The internal badge appears only when applied_for is exactly "self".
        if (!Constants.TextUtils_isEmpty(candidate.getApplied_for()) && candidate.getApplied_for().equals("self")) {
            mInternal.setVisibility(VISIBLE);
        } else {
            mInternal.setVisibility(GONE);
        }
        // Schedule values arrive as "dd-MMM-yyyy" and "HH:mm" and are shown as "dd/MM/yy" and
        // "hh:mm a"; with no schedule the "no schedule" text replaces the whole block.
        if (candidate.isIs_scheduling()) {
            mNoSchedule.setVisibility(GONE);
            mLaySchedule.setVisibility(VISIBLE);
            if (!Constants.TextUtils_isEmpty(candidate.getSchedule_date())) {
                mDate.setText(Constants.StringToDate(candidate.getSchedule_date(), "dd-MMM-yyyy", "dd/MM/yy"));
            } else {
                mDate.setText("");
            }
            if (!Constants.TextUtils_isEmpty(candidate.getSchedule_time())) {
                mTime.setText(Constants.StringToDate(candidate.getSchedule_time(), "HH:mm", "hh:mm a"));
            } else {
                mTime.setText("");
            }
            if (!Constants.TextUtils_isEmpty(candidate.getLocation()))
                mLocation.setText(candidate.getLocation());
            else {
                mLocation.setText("");
            }
        } else {
            mNoSchedule.setVisibility(VISIBLE);
            mLaySchedule.setVisibility(GONE);
        }

        // A positive score shows the rating and, if a note exists, stores it on the comment icon's
        // tag for showComment. Otherwise the text tells whether a scorecard is expected but not
        // submitted, or "N/A".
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
            if (candidate.isIs_scorecard())
                mNoScorecard.setText("Scorecard not submitted yet");
            else mNoScorecard.setText("N/A");
        }

        // Statuses 0 to 2 show no stamp; setStatus labels 3 as Saved, 4 as Hold and 5 as Rejected.
        if (candidate.getStatus() > 2) {
            mStampLay.setVisibility(VISIBLE);
            setStatus(candidate.getStatus());
        } else {
            mStampLay.setVisibility(GONE);
        }
        // Both ids share the interview id but differ in the first part: the candidate _id for
        // scheduling and the schedule id for the scorecard.
        scheduleId = candidate.get_id() + "/" + candidate.getInterview_id();
        scoreCardId = candidate.getSchedule_id() + "/" + candidate.getInterview_id();

        Job_id = candidate.getJob_id();

        // The candidate id rides on the tag of the candidate block, which onClick reads to open
        // CandidateDetailsActivity.
        basic_candidate_details_lay.setTag(candidate.get_id());
        setUpInterviewer(getContacts(candidate.getInterviewer()));
    }

    public void setStatus(int status) {
        if (status == 3) {
            mStampImg.setColorFilter(getResources().getColor(R.color.mediumBlue));
            mStatus.setText("Saved");
        } else if (status == 4) {
            mStampImg.setColorFilter(getResources().getColor(R.color.graph_orange_color));
            mStatus.setText("Hold");
        } else if (status == 5) {
            mStampImg.setColorFilter(getResources().getColor(R.color.graph_red_color_pressed));
            mStatus.setText("Rejected");
        }
    }

    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.confirm) {
            // Both buttons save the schedule; "Yes" also sets is_notification so the candidate is
            // notified, and "No" sends the same data without it.
            new AlertDialog.Builder(getContext()).setTitle("Schedule Interview").setMessage("Send confirmation to candidate")
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            generateJson(false);
                        }
                    })
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            generateJson(true);
                        }
                    }).show();
        } else if (id == R.id.lay_location) {

            // The location dialog only rewrites the location text; it is sent later when the
            // schedule is confirmed.
            final EditText et = new EditText(getContext());
            et.setHint("Enter Location");
            et.setText(mLocation.getText().toString());

            new AlertDialog.Builder(getContext()).setTitle("Location").setView(et)
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLocation.setText(et.getText().toString());
                        }
                    }).show();
        } else if (id == R.id.more_interviewer) {
            // The tag holds the full interviewer list stored by setUpInterviewer, so the dialog
            // and the edit action see every interviewer, not just the first chip.
            ArrayList<Contact> contacts = (ArrayList<Contact>) mMoreInterviewer.getTag();
            showInterviewersDialog(contacts);
        } else if (id == R.id.edit) {
            ArrayList<Contact> contacts = (ArrayList<Contact>) mMoreInterviewer.getTag();
            shortlistFragment.addInterviewer(contacts);
        } else if (id == R.id.job_details_lay) {
            Intent intent = new Intent(v.getContext(), FullJobDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, Job_id);
            v.getContext().startActivity(intent);
        } else if (id == R.id.candidate_details_lay) {
            Intent intent = new Intent(v.getContext(), CandidateDetailsActivity.class);
            intent.putExtra(Constants.EXTRA_PARAM, basic_candidate_details_lay.getTag().toString());
            v.getContext().startActivity(intent);
        }
    }


    public void getDatePicker(TextView tv) {
        // Starts at the current moment; DateListener then overwrites the day fields on each pick.
        startTime = new Time();
        startTime.set(Calendar.getInstance().getTimeInMillis());
        tv.setOnClickListener(new DateClickListener(startTime));
    }


    public void getTimePicker(final TextView tv) {

        tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                TimePickerDialog mTimePicker;
                mTimePicker = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {

                        String timeFormat;
                        // Converts the 24-hour picker result to 12-hour text: 13:05 becomes "01:05
                        // PM", 12:30 stays "12:30 PM", and 00:15 becomes "12:15 AM", matching the
                        // "hh:mm a" pattern generateJson reads back.
                        if (selectedHour > 11) {
                            if (selectedHour > 12) {
                                selectedHour = selectedHour - 12;
                            }
                            timeFormat = "PM";
                        } else {
                            if (selectedHour == 0) selectedHour = 12;
                            timeFormat = "AM";
                        }

                        tv.setText(String.format(Locale.US, "%02d", selectedHour) + ":" + String.format(Locale.US, "%02d", selectedMinute) + " " + timeFormat);//set the selected time into textview
                    }
                }, Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE), true);//Yes 24 hour time
                mTimePicker.setTitle(R.string.select_time);
                mTimePicker.show();
            }


        });
    }

    private class DateClickListener implements View.OnClickListener {
        private Time mTime;

        public DateClickListener(Time time) {
            mTime = time;
        }

        @Override
        public void onClick(View v) {
            DateListener listener = new DateListener(v);
            // A dialog left from an earlier tap is dismissed first so only one picker is shown.
            if (mDatePickerDialog != null) {
                mDatePickerDialog.dismiss();
            }
            // Time.month is zero-based, the same as the month value the picker hands back to
            // DateListener.
            mDatePickerDialog = DatePickerDialog.newInstance(listener, mTime.year, mTime.month, mTime.monthDay);
            try {
                // A context that is not an AppCompatActivity throws ClassCastException here; the
                // picker is then not shown and only a log line is written.
                FragmentManager fm = ((AppCompatActivity) getContext()).getSupportFragmentManager();
                // Days before today cannot be picked.
                mDatePickerDialog.setMinDate(Calendar.getInstance());
                mDatePickerDialog.show(fm, FRAG_TAG_DATE_PICKER);
            } catch (ClassCastException e) {
                Log.e("Myapp", "Can't get fragment manager");
            }
        }
    }


    private void showComment(View v) {
        // Shows the note stored in the icon's tag by setAllData as the single item of a popup
        // anchored on the icon.
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        popup.getMenu().add(v.getTag().toString());
        popup.show();
    }

    /**
     * Turns interviewer JSON into chip contacts. An entry without full_name or _id is skipped, a
     * missing profile_pic becomes "", and the designation is profile_data[0] or "" when absent.
     */
    public ArrayList<Contact> getContacts(JSONArray jsonArray) {
        ArrayList<Contact> contacts = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                String fullName = ((JSONObject) jsonArray.get(i)).getString("full_name");
                String _id = ((JSONObject) jsonArray.get(i)).getString("_id");
                String profile_pic = "";
                try {
                    profile_pic = ((JSONObject) jsonArray.get(i)).getString("profile_pic");
                } catch (JSONException ignored) {
                }
                String designation = "";
                try {
                    JSONArray openingArray = ((JSONObject) jsonArray.get(i)).getJSONArray("profile_data");
                    designation = openingArray.getString(0);
                } catch (Exception ignored) {
                }
                contacts.add(new Contact(fullName, _id, profile_pic, designation));

            } catch (Exception e) {

            }
        }
        return contacts;
    }

    public void setUpInterviewer(ArrayList<Contact> contacts) {
        // Chips are cleared first because the same card can be bound again.
        mInterviewerChipView.clearAllChips();
        if (contacts.size() > 0) {

            // Only the first interviewer gets a chip; the rest are counted, e.g. three contacts
            // give one chip and "+ 2more".
            mInterviewerChipView.addChip(contacts.get(0));
            notify_click.setText("");

            if (contacts.size() > 1) {
                mMoreInterviewer.setVisibility(VISIBLE);
                mMoreInterviewer.setText("+ " + (contacts.size() - 1) + "more");
            } else {
                mMoreInterviewer.setVisibility(GONE);
            }
        } else {
            notify_click.setText("N/A");
            mMoreInterviewer.setVisibility(GONE);
        }
        // The list is stored even when empty, so the more and edit clicks always find a list on
        // the tag.
        mMoreInterviewer.setTag(contacts);
    }

    private class DateListener implements DatePickerDialog.OnDateSetListener {
        View tv_date;

        public DateListener(View v) {
            tv_date = v;
        }

        @Override
        public void onDateSet(DatePickerDialog view, int year, int month, int day) {
            // Writes into the shared startTime, so the next picker opens on this date;
            // normalize(true) returns the epoch milliseconds that are then formatted as
            // "dd/MM/yyyy".
            startTime.year = year;
            startTime.month = month;
            startTime.monthDay = day;
            long when = startTime.normalize(true);

            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
            String date = sdf.format(when);
            ((TextView) tv_date).setText(date);
            ((TextView) tv_date).setError(null);
        }
    }


    public void generateJson(boolean b) {
        // Only non-empty fields are added, so a blank date, time or location is left out of the
        // update instead of sent empty.
        JSONObject jsonObject = new JSONObject();
        if (!Constants.TextUtils_isEmpty(mDate.getText().toString()))
            try {
                // The date text is read with the "dd/MM/yy" pattern and written as "dd/MM/yyyy".
                jsonObject.put("date", Constants.StringToDate(mDate.getText().toString(), "dd/MM/yy", "dd/MM/yyyy"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (!Constants.TextUtils_isEmpty(mTime.getText().toString()))
            try {
                // The 12-hour text from the time picker or setAllData is turned back into 24-hour
                // "HH:mm", e.g. "01:05 PM" to "13:05".
                jsonObject.put("time", Constants.StringToDate(mTime.getText().toString(), "hh:mm a", "HH:mm"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (!Constants.TextUtils_isEmpty(mLocation.getText().toString()))
            try {
                jsonObject.put("location", mLocation.getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        if (b) {
            try {
                jsonObject.put("is_notification", true);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent under scheduleId, the candidate id and interview id pair built in setAllData.
        shortlistFragment.putschudleDetails(jsonObject, scheduleId);

    }


    public void showInterviewersDialog(ArrayList<Contact> contacts) {
        // Builds a separate chip view in a dialog listing every interviewer, unlike the card,
        // which shows one chip.
        View view = View.inflate(getContext(), R.layout.lay_interviewers_popup, null);
        ChipsView chipsView = view.findViewById(R.id.interviewer_chip_view);

        for (Contact contact : contacts) {
            chipsView.addChip(contact);
        }

        // As on the card, an empty listener takes taps on the mask view so they do nothing.
        chipsView.getMaskView().setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.MyAlertDialogStyle);
        builder.setTitle("Interviewer");
        builder.setView(view);
        builder.show();
    }


}
