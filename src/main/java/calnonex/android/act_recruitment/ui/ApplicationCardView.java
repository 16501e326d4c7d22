/*
 * Shows one job application as a swipeable card inside a CardStackLayout and reports the swipe
 * outcome. init inflates the layout, caches the child views and derives swipe boundaries from the
 * screen width. bind fills the views from a User and remembers the candidate and job ids. onTouch
 * moves only the topmost card, tilting it, fading a badge and posting each position on RxBus. On
 * release the card either flies off and is removed, with the decision passed to
 * ApplicationFragment, or springs back; taps on the two detail sections open activities keyed by
 * the stored ids.
 */
package calnonex.android.act_recruitment.ui;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.act_recruitment.activities.CandidateDetailsActivity;
import calnonex.android.act_recruitment.activities.FullJobDetailsActivity;
import calnonex.android.act_recruitment.bus.RxBus;
import calnonex.android.act_recruitment.bus.events.TopCardMovedEvent;
import calnonex.android.act_recruitment.fragments.ApplicationFragment;
import calnonex.android.act_recruitment.models.User;
import calnonex.android.act_recruitment.recruitment_components.BasicJobDetails;
import calnonex.android.act_recruitment.recruitment_components.CandidateDetails;
import calnonex.android.act_recruitment.utilities.DisplayUtility;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;

public class ApplicationCardView extends FrameLayout implements View.OnTouchListener,View.OnClickListener{
    /**
     * A card moved one full screen width sideways is tilted this many degrees; DURATION is the
     * length in milliseconds of both the dismiss and the reset animations.
     */
    private static final float CARD_ROTATION_DEGREES = 40f;
    private static final int DURATION = 300;
    private static final float BADGE_ROTATION_DEGREES = 15f;

    /**
     * Swipe thresholds in pixels, set in init to one sixth and five sixths of the screen width and
     * compared against the card's horizontal centre.
     */
    private float leftBoundary;
    private float rightBoundary;
    /**
     * oldX and oldY hold the ACTION_DOWN point in the card's own coordinates; dX and dY are the
     * latest finger offset from that point.
     */
    private float oldY;
    private float oldX;
    private float newY;
    private float newX;
    private float dX;
    private float dY;

    TextView mJobTitle;
    TextView mEmployeeType;
    TextView mLocation;
    TextView mMoreManager;
    TintImageView mProfilePic;
    TextView mFullName;
    FrameLayout mStampLay;
    TextView mTvDesignation;
    AppCompatButton mDetails;
    TextView mName;
    View mCenterC;
    TextView mHello0;
    TextView mHello1;
    TextView mEmail;
    TextView mDate;
    CustomView mSkills;
    TextView mPhone;
    ImageView mStampImg;
    TextView mStatus;
    TextView mReject;
    TextView mAccept;
    private int screenWidth;
    private int screenHeight;
    private int padding;
    /**
     * fullName falls back to "Candidate" and _id is sent with each swipe decision; both are set by
     * setAllData.
     */
    public String fullName;
    public String _id;
    LinearLayout basic_job_details_lay,basic_candidate_details_lay;
    /**
     * Only the first constructor sets this, and the swipe-out branches of onTouch call
     * generateJson on it, so cards that can be swiped out need that constructor.
     */
    ApplicationFragment applicationFragment;

    public ApplicationCardView(Context context, ApplicationFragment applicationFragment) {
        super(context);
        this.applicationFragment=applicationFragment;
        init(context, null);
    }

    public ApplicationCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ApplicationCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ApplicationCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @Override
    public boolean onTouch(final View view, final MotionEvent motionEvent) {
        CardStackLayout p = (CardStackLayout) view.getParent();
        // The parent's last child is drawn on top, so only that card reacts. The casts assume the
        // parent is a CardStackLayout that holds only ApplicationCardViews.
        boolean isTopCard = ((ApplicationCardView) p.getChildAt(p.getChildCount() - 1)).equals(view);
        if (isTopCard) {
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    oldX = motionEvent.getX();
                    oldY = motionEvent.getY();
                    // Stops any running reset or dismiss animation, so the finger takes over from
                    // the card's current position.
                    view.animate().cancel();
                    break;

                case MotionEvent.ACTION_MOVE:
                    newX = motionEvent.getX();
                    newY = motionEvent.getY();
                    // Event coordinates are relative to the card, and the card moves by each
                    // delta, so the finger stays near the down point in local terms. That is why
                    // each delta is measured from oldX and oldY, and they are never updated.
                    dX = newX - oldX;
                    dY = newY - oldY;
                    float x=view.getX()+dX;
                    RxBus.getInstance().send(new TopCardMovedEvent(x));
                    view.setX(view.getX() + dX);
                    view.setY(view.getY() + dY);
                    setCardRotation(view, view.getX());

                    // At exactly X 0, the badge alphas are left as they were.
                    if (x == 0) {
                        break;
                    }

                    updateAlphaOfBadges(x);
                    break;

                case MotionEvent.ACTION_UP:
                    // The release is judged by the card's centre: past leftBoundary is a left
                    // swipe, past rightBoundary is a right swipe, and anything else snaps back
                    // while listeners get 0.
                    if (isCardBeyondLeftBoundary(view)) {

                        // card swiped out to the left
                        RxBus.getInstance().send(new TopCardMovedEvent(-screenWidth));
                        // A left swipe passes code 5, the same value setStatus labels "Rejected";
                        // a right swipe passes 2.
                        applicationFragment.generateJson(5,_id);
                        // The card is animated two screen widths off screen and back to Y 0, then
                        // removed from its parent.
                        dismissCard(view, -(screenWidth * 2), 0);
                    } else if (isCardBeyondRightBoundary(view)) {

                        // card swiped out to the right
                        RxBus.getInstance().send(new TopCardMovedEvent(screenWidth));
                        applicationFragment.generateJson(2,_id);
                        dismissCard(view, screenWidth * 2, 0);
                    } else {
                        RxBus.getInstance().send(new TopCardMovedEvent(0));
                        resetCard(view);
                    }

                    break;

                default:
                    return super.onTouchEvent(motionEvent);
            }
            return true;
        }
        // Cards below the top one get only the default handling, so dragging them does not move
        // them.
        return super.onTouchEvent(motionEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removes the touch listener that init registered on the card itself.
        setOnTouchListener(null);
    }

    private void init(Context context, AttributeSet attrs) {
        // In layout-editor preview nothing is inflated, so the view fields stay null and no touch
        // listener is set.
        if (!isInEditMode()) {
            inflate(context, R.layout.application_card, this);

            mJobTitle = (TextView) findViewById(R.id.job_title);
            mEmployeeType = (TextView) findViewById(R.id.employee_type);
            mLocation = (TextView) findViewById(R.id.location);
            mProfilePic = (TintImageView) findViewById(R.id.profile_pic);
            mFullName = (TextView) findViewById(R.id.full_name);
            mTvDesignation = (TextView) findViewById(R.id.tv_designation);
            mMoreManager = (TextView) findViewById(R.id.more_manager);
            mDetails = (AppCompatButton) findViewById(R.id.details);
            mName = (TextView) findViewById(R.id.name);
            mCenterC=findViewById(R.id.center_c);
            mHello0=(TextView) findViewById(R.id.hello0);
            mHello1=(TextView) findViewById(R.id.hello1);
            mEmail=(TextView) findViewById(R.id.email);
            mDate=(TextView) findViewById(R.id.date);
            mSkills=(CustomView) findViewById(R.id.skills);
            mPhone=(TextView) findViewById(R.id.phone);
            mAccept=(TextView) findViewById(R.id.accept);
            mReject=(TextView) findViewById(R.id.reject);
            basic_job_details_lay=(LinearLayout) findViewById(R.id.basic_job_details_lay);
            basic_candidate_details_lay=(LinearLayout) findViewById(R.id.basic_candidate_details_lay);
            basic_candidate_details_lay.setOnClickListener(this);
            basic_job_details_lay.setOnClickListener(this);
            mStampImg=(ImageView) findViewById(R.id.stamp_img);
            mStatus=(TextView) findViewById(R.id.status);
            mStampLay=(FrameLayout) findViewById(R.id.stamp_lay);


            mAccept.setRotation(-BADGE_ROTATION_DEGREES);
            mReject.setRotation(BADGE_ROTATION_DEGREES);

            screenWidth = DisplayUtility.getScreenWidth(context);
            screenHeight = DisplayUtility.getScreenHeight(context);
            // Example: for a 1080 px wide screen, the boundaries are 180 and 900.
            leftBoundary = screenWidth * (1 / 6f);
            rightBoundary = screenWidth * (5 / 6f);

            // 16 dp in pixels, used as the dead zone for badge alpha and as an offset in the
            // rotation test.
            padding = DisplayUtility.dp2px(context, 16);

            setOnTouchListener(this);
        }
    }

    private boolean isCardBeyondLeftBoundary(View view) {
        // getWidth()/2 is integer division. Example: a 1000 px card at X -400 has its centre at
        // 100, below a 180 boundary, so it counts as swiped left.
        return view.getX() + (view.getWidth() / 2) < leftBoundary;
    }

    private boolean isCardBeyondRightBoundary(View view) {
        return view.getX() + (view.getWidth() / 2) > rightBoundary;
    }

    /**
     * moveIndex is the target Y position, not a position in the stack; the callers here pass 0.
     */
    public void dismissCard(final View view, int destination, final int moveIndex) {
        view.animate()
                .x(destination)
                .y(moveIndex)
                .setInterpolator(new AccelerateInterpolator())
                .setDuration(DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        // The parent is read again at the end and checked for null, in case the
                        // card was detached during the animation.
                        ViewGroup container = (ViewGroup) view.getParent();
                        if (container != null) {
                            container.removeView(view);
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
        // The resting position is taken to be 0,0 in the parent. The badges are hidden at once
        // rather than animated.
        view.animate().x(0).y(0).rotation(0).setInterpolator(new OvershootInterpolator()).setDuration(DURATION);
        mAccept.setAlpha(0);
        mReject.setAlpha(0);
    }

    private void setCardRotation(View view, float x) {
        // Tilt grows linearly with X: at X 270 on a 1080 px screen it is 40 * 270 / 1080 = 10
        // degrees. A grab above the middle, less two paddings, tilts the card one way; a lower
        // grab tilts it the other way.
        float rotation = CARD_ROTATION_DEGREES * x / screenWidth;
        int middle = view.getHeight() / 2;
        if (oldY < middle - (padding * 2)) {
            view.setRotation(rotation);
        } else {
            view.setRotation(-rotation);
        }
    }

    private void updateAlphaOfBadges(float currentX) {
        // Alpha is the distance past padding as a fraction of half the screen: with padding 48 and
        // width 1080, X 588 gives 1 for accept and -1 for reject. Moving left turns the value
        // negative, so the reject badge gains alpha instead; values outside 0..1 are passed on
        // unchanged.
        float alpha=((currentX - padding) / (screenWidth * 0.5f));
        mAccept.setAlpha(alpha);
        mReject.setAlpha(-(alpha));
    }

    public void bind(User user) {
        // A null user leaves the card showing whatever it held before.
        if(user!=null)
        {
            setAllData(user);
        }
    }

    private void setAllData(User user)
    {
        BasicJobDetails basicJobDetails=user.getDetails();
        JSONObject object=user.getObject();
        if(!Constants.TextUtils_isEmpty(basicJobDetails.getJob_title()))
            mJobTitle.setText(basicJobDetails.getJob_title());
        else
            mJobTitle.setText("N/A");
        if(!Constants.TextUtils_isEmpty(basicJobDetails.getEmployment_type()))
            mEmployeeType.setText(basicJobDetails.getEmployment_type());
        else
            mEmployeeType.setText("N/A");
        if(!Constants.TextUtils_isEmpty(basicJobDetails.getLocation()))
            mLocation.setText(basicJobDetails.getLocation());
        else
            mLocation.setText("N/A");
        try {
            // Only the first hiring manager is shown. A missing profile_pic or _id key throws and
            // skips the rest of this block, so name and designation stay unset.
            JSONObject object1=basicJobDetails.getHiring_manager().getJSONObject(0);
            if(!Constants.TextUtils_isEmpty(object1.getString("profile_pic")))
            {
                try
                {
                    Picasso.with(getContext()).load(object1.getString("profile_pic")).placeholder(R.drawable.dashboardprofile).into(mProfilePic);
                }
                catch (Exception e){}
            }
            if(!Constants.TextUtils_isEmpty(object1.getString("_id")))
            {
                mProfilePic.setTag(object1.getString("_id"));
            }
            // Index 0 is shown as the full name and index 1 as the designation; each is set in its
            // own try, so a one-element array still fills the name.
            JSONArray array=object1.getJSONArray("display_detail");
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
        CandidateDetails candidateDetails=new CandidateDetails(object);
        _id=candidateDetails.get_id();
        if(!Constants.TextUtils_isEmpty(candidateDetails.getCandidate()))
        {
            mName.setText(candidateDetails.getCandidate());
            fullName=candidateDetails.getCandidate();
        }
        else
        {
            mName.setText("N/A");
            fullName="Candidate";
        }
        if(!Constants.TextUtils_isEmpty(candidateDetails.getEmail()))
            mEmail.setText(candidateDetails.getEmail());
        else
            mEmail.setText("N/A");
        if(!Constants.TextUtils_isEmpty(candidateDetails.getApplication_date()))
            mDate.setText(candidateDetails.getApplication_date());
        else
            mDate.setText("N/A");
        if(!Constants.TextUtils_isEmpty(candidateDetails.getPhone()))
            mPhone.setText(candidateDetails.getPhone());
        else
            mPhone.setText("N/A");
        // Statuses above 2 show the stamp, labelled by setStatus; 2 and below hide it.
        if(candidateDetails.getStatus()>2)
        {
            mStampLay.setVisibility(VISIBLE);
            setStatus(candidateDetails.getStatus());
        }
        else
            mStampLay.setVisibility(GONE);
        // Job_id and the candidate id tag are what onClick passes to the detail activities.
        Job_id=candidateDetails.getJob_id();
        basic_candidate_details_lay.setTag(candidateDetails.get_id());

        setUpSkills(candidateDetails.getKeywords_skill());
    }

    public void setStatus(int status)
    {
        // Only 3, 4 and 5 are mapped; any other value leaves the stamp's earlier tint and text.
        if(status==3)
        {
            mStampImg.setColorFilter(getResources().getColor(R.color.mediumBlue));
            mStatus.setText("Saved");
        }
        else if(status==4)
        {
            mStampImg.setColorFilter(getResources().getColor(R.color.graph_orange_color));
            mStatus.setText("Hold");
        }
        else if(status==5)
        {
            mStampImg.setColorFilter(getResources().getColor(R.color.graph_red_color_pressed));
            mStatus.setText("Rejected");
        }

    }

    /**
     * Screen size as read once in init.
     */
    public int getScreenWidth() {
        return screenWidth;
    }

    public int getScreenHeight() {
        return screenHeight;
    }
    public String Job_id;
    private void setUpSkills(JSONArray arr) {
        // One chip per entry is appended to mSkills, and earlier chips are not removed, so binding
        // the same card again adds more. An entry that cannot be read still yields a chip with no
        // text.
        for(int i=0;i<arr.length();i++)
        {
            TextView textView=new TextView(getContext());
            try {
                textView.setText(arr.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This local padding hides the field of the same name, and its values are pixels,
            // since setPadding takes pixels.
            int padding=24;
            int padding1=8;
            textView.setPadding(padding,padding1,padding,padding1);
            textView.setTextColor(getResources().getColor(R.color.black));
            textView.setGravity(4);
            textView.setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            textView.setBackground(getResources().getDrawable(R.drawable.chip_background));
            textView.getBackground().setColorFilter(getResources().getColor(R.color.grey), PorterDuff.Mode.MULTIPLY);
            mSkills.addChildView(textView);
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are told apart by view id; both branches pass their id under Constants.EXTRA_PARAM.
        if(v.getId()==R.id.basic_job_details_lay)
        {
            Intent intent=new Intent(v.getContext(), FullJobDetailsActivity.class);
           intent.putExtra(Constants.EXTRA_PARAM,Job_id);
            v.getContext().startActivity(intent);
        }
        else if(v.getId()==R.id.basic_candidate_details_lay)
        {
            Intent intent=new Intent(v.getContext(), CandidateDetailsActivity.class);
            // The candidate id comes from the tag set in setAllData, so this expects the card to
            // have been bound.
            intent.putExtra(Constants.EXTRA_PARAM,basic_candidate_details_lay.getTag().toString());
            v.getContext().startActivity(intent);
        }
    }
}
