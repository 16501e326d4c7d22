/*
 * Renders a chain of status codes from a JSON array, whose entries carry an integer "status" and
 * an optional "comment". It draws them either as a horizontal row of 14dp icons joined by short
 * gray lines, or as a vertical list of icon-plus-comment rows. Each non-zero code in the mapping
 * overwrites the view tag with a message, and onTouchEvent shows that tag as a tooltip. The
 * statusTag field carries the last category drawn (1 approved, 2 rejected, 3 pending, 4 cancelled)
 * across icons and across calls, so the non-cancel-mode messages of getStatusMsg depend on what
 * was drawn before. The cancleApproverChain overloads append a second row after a " / " separator
 * to what an earlier call drew.
 */
package calnonex.android.act_timeoff_components.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.status.DpToPixel;

public class Status extends LinearLayout {

    Context myContext;
    /**
     * Category of the last recognised status drawn: 1 approved, 2 rejected, 3 pending, 4
     * cancelled; 0 until any is drawn. It is never reset, so it carries over between calls and
     * into a row appended after a separator.
     */
    int statusTag=0;
    /**
     * employee_id array of the first entry whose code ends the chain (1, 2, 9, 11, 13 or 14), set
     * only by the two- and three-argument JSON row renderers; stays null until such an entry is
     * seen and keeps its old value across calls that find none.
     */
    private JSONArray emp_id_to_send_rem;
    LayoutInflater inflater;
    public Status(Context context) {
        super(context);
        intiView(context);
    }

    public Status(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    public Status(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        intiView(context);
    }

    /**
     * Shared by every constructor; caches the context and a LayoutInflater for the drawing methods
     * below.
     */
    void intiView(Context context) {
        myContext = context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    /**
     * Draws one icon per entry of qArray, left to right, with a 10x1dp gray connector between
     * neighbours. With canceMode true the row is cleared first and tags use plain
     * approved/rejected/pending/cancelled text; with false the icons are appended to what is
     * already shown and tags come from the pairing rules in getStatusMsg. A null or empty array
     * yields a single approved icon.
     */
    public void generateFormFromQuestion(JSONArray qArray,boolean canceMode)
    {
        if(canceMode)
        {
            this.removeAllViews();


        }
    // Centres icons, connectors and any " / " separator vertically within the row.
    setGravity(Gravity.CENTER_VERTICAL);
        if(qArray!=null) {
            if(qArray.length()>=0) {

                // after a cancellation-type status, the remaining approvers are shown as not received
                boolean hasCancleStatus = false;
                // One entry per parsed element: its status code and whether its comment is
                // non-empty. An element whose status, or for chain-ending codes whose employee_id,
                // cannot be read throws; the catch below drops it, so it yields no icon.
                List<TwoInt> st=new ArrayList<>();
                for(int i=0;i<qArray.length();i++)
                {
                    if(hasCancleStatus)
                    {
                        st.add(new TwoInt(0,false));
                        continue;
                    }
                    try {
                        int stat = ((JSONObject) qArray.get(i)).getInt("status");
                        // These codes end the chain: their ids are kept and every later element
                        // becomes status 0. For example statuses [3, 9, 3] become [3, 9, 0]. Code
                        // 16 shows as pending but does not end the chain.
                        if(stat==1||stat==2||stat==9||stat==11||stat==13||stat==14)
                        {
                            emp_id_to_send_rem=((JSONObject) qArray.get(i)).getJSONArray("employee_id");
                            hasCancleStatus=true;
                        }
                        // Reduces a comment judged empty by Constants.TextUtils_isEmpty to "", so
                        // only the presence of text picks the comment icon variant.
                        String comment = Constants.TextUtils_isEmpty(((JSONObject) qArray.get(i)).optString("comment", "")) ? "" :((JSONObject) qArray.get(i)).optString("comment", "");
                        st.add(new TwoInt(stat,comment.length() > 0));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(st.size()>0) {
                    for (int i = 0; i < st.size(); i++) {
                        ImageView stat = new ImageView(myContext);
                        stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
                        // Codes map to icon and category: 0 not received (tag unchanged),
                        // 3/8/10/12 approved, 9/11/13/14 rejected, 2 cancelled, 1/16 pending. Any
                        // other code adds an ImageView with no image and leaves tag and statusTag
                        // as they were. getStatusMsg runs before statusTag is updated, so it sees
                        // the previous icon's category; for example statuses [3, 1] with canceMode
                        // false give tag "" for the 3 and then cancelled_request_pending for the
                        // 1.
                        switch (st.get(i).getStatus()) {
                            case 0:

                                stat.setImageResource(R.drawable.ic_yettorecive_status);
                                break;
                            case 3:

                                stat.setImageResource(st.get(i).isHasComment() ? R.drawable.ic_approved_comment : R.drawable.ic_approved_status);
                                // Each recognised icon overwrites the tag, so after the loop the
                                // tag reflects the last recognised code in the chain.
                                setTag(getStatusMsg(1, canceMode));
                                statusTag = 1;
                                break;
                            case 8:
                            case 10:
                            case 12:

                                stat.setImageResource(st.get(i).isHasComment() ? R.drawable.ic_approved_comment : R.drawable.ic_approved_status);
                                setTag(getStatusMsg(1, canceMode));
                                statusTag = 1;
                                break;
                            case 9:
                            case 11:
                            case 13:
                            case 14:
                                stat.setImageResource(st.get(i).isHasComment() ? R.drawable.ic_cancel_comment : R.drawable.ic_cancel);
                                setTag(getStatusMsg(2, canceMode));
                                statusTag = 2;
                                break;
                            case 2:

                                stat.setImageResource(R.drawable.ic_cancel_gray);
                                setTag(getStatusMsg(4, canceMode));
                                statusTag = 4;
                                break;
                            case 1:

                                stat.setImageResource(R.drawable.ic_pending_status);

                                setTag(getStatusMsg(3, canceMode));
                                statusTag = 3;

                                break;
                            case 16:


                                stat.setImageResource(R.drawable.ic_pending_status);
                                setTag(getStatusMsg(3, canceMode));
                                statusTag = 3;

                                break;

                        }

                         addView(stat);
                        // Connector only between icons, so n entries give n icons and n-1 lines.
                        if(i!=st.size()-1) {
                            View view = new View(myContext);
                            ViewGroup.LayoutParams params = new LayoutParams((int) DpToPixel.convertDpToPixel(10, myContext), (int) DpToPixel.convertDpToPixel(1, myContext));
                            view.setLayoutParams(params);
                            view.setBackgroundColor(getResources().getColor(R.color.gray_line));
                            addView(view);
                        }
                    }
                } else {
                    // Reached for an empty array or when every element failed to parse; shows one
                    // approved icon and leaves the tag alone.
                    ImageView stat = new ImageView(myContext);
                    stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
                    stat.setImageResource(R.drawable.ic_approved_status);
                    addView(stat);
                }
            }
        } else {

            // A null array is drawn the same way as an empty one.
            ImageView stat = new ImageView(myContext);
            stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
            stat.setImageResource(R.drawable.ic_approved_status);
            addView(stat);
        }
    }

    /**
     * Maps a category (1 approved, 2 rejected, 3 pending, 4 cancelled) to tag text. In cancel mode
     * each category has its own string. Otherwise text appears only for a category that follows a
     * given previous statusTag: pending after approved, cancelled after cancelled, rejected after
     * approved. Every other pair, including any approved category, gives an empty string.
     */
    private String getStatusMsg(int status,boolean canceMode) {
        if(canceMode) {
            if (status == 3) {
                return myContext.getString(R.string.pending);
            }
            if (status == 4) {
                return myContext.getString(R.string.cancelled);
            }
            if (status == 2) {
                return myContext.getString(R.string.rejected);
            }
            if (status == 1) {
                return myContext.getString(R.string.approved);
            }
        } else {
            if (statusTag == 1 && status == 3) {
                return myContext.getString(R.string.cancelled_request_pending);
            }
            if (statusTag == 4 && status == 4) {
                return myContext.getString(R.string.leave_cancelled_post_approval);
            }
            if (statusTag == 1 && status == 2) {
                return myContext.getString(R.string.cancellation_request_rejected);
            }
        }
        return "";
    }
    /**
     * Draws a vertical list, cleared first, with one row per entry: the status icon followed by
     * the entry's comment text. Unlike the row renderer it records no employee ids and always sets
     * plain category text as the tag, but it still updates statusTag. Null or empty input gives a
     * single approved icon.
     */
    public void generateFullFormFromQuestion(JSONArray qArray) {
        setOrientation(VERTICAL);
        this.removeAllViews();
        if (qArray != null) {
            if (qArray.length() >= 0) {


                boolean hasCancleStatus = false;
                // Each entry pairs the comment, shown as row text, with the status code, which is
                // read back below by parsing getVal as an integer; entries after a chain-ending
                // code get an empty comment and status 0.
                List<Class_KEY_Value> st = new ArrayList<>();
                for (int i = 0; i < qArray.length(); i++) {
                    if (hasCancleStatus) {
                        st.add(new Class_KEY_Value("",0));
                        continue;
                    }
                    try {
                        int stat = ((JSONObject) qArray.get(i)).getInt("status");
                        if (stat == 1 || stat == 2 || stat == 9 || stat == 11 || stat == 13 || stat == 14) {
                            hasCancleStatus = true;
                        }
                        String comment = Constants.TextUtils_isEmpty(((JSONObject) qArray.get(i)).optString("comment", "")) ? "" : ((JSONObject) qArray.get(i)).optString("comment", "");
                        st.add(new Class_KEY_Value(comment,stat));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (st.size() > 0) {
                    for (int i = 0; i < st.size(); i++) {
                        ImageView stat = new ImageView(myContext);
                        stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
                        // Same code-to-category mapping as the row renderer, but without comment
                        // icon variants, since comments appear as text instead.
                        switch (Integer.parseInt(st.get(i).getVal())) {
                            case 0:

                                stat.setImageResource(R.drawable.ic_yettorecive_status);
                                break;
                            case 3:

                                stat.setImageResource(R.drawable.ic_approved_status);
                                setTag(myContext.getString(R.string.approved));
                                statusTag = 1;
                                break;
                            case 8:
                            case 10:
                            case 12:

                                stat.setImageResource(R.drawable.ic_approved_status);
                                setTag(myContext.getString(R.string.approved));
                                statusTag = 1;
                                break;
                            case 9:
                            case 11:
                            case 13:
                            case 14:
                                stat.setImageResource(R.drawable.ic_cancel);
                                setTag(myContext.getString( R.string.rejected));
                                statusTag = 2;
                                break;
                            case 2:

                                stat.setImageResource(R.drawable.ic_cancel_gray);
                                setTag(myContext.getString(R.string.cancelled));
                                statusTag = 4;
                                break;
                            case 1:

                                stat.setImageResource(R.drawable.ic_pending_status);

                                setTag(myContext.getString(R.string.pending));
                                statusTag = 3;

                                break;
                            case 16:


                                stat.setImageResource(R.drawable.ic_pending_status);
                                setTag(myContext.getString(R.string.pending));
                                statusTag = 3;

                                break;

                        }
                        LinearLayout layout = new LinearLayout(getContext());
                        // Padding here is in raw pixels, unlike the dp-converted icon sizes.
                        layout.setPadding(10,5, 0,10);
                        layout.setGravity(Gravity.CENTER_VERTICAL);
                        layout.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        TextView historyText = new TextView(getContext());
                        // Before API 23 only the Context-taking setTextAppearance exists; the
                        // single-argument form is available from API 23.
                        if(android.os.Build.VERSION.SDK_INT < 23) {
                            historyText.setTextAppearance(getContext(), R.style.textstyle2);
                        } else {
                            historyText.setTextAppearance(R.style.textstyle2);
                        }
                        historyText.setLayoutParams(new ViewGroup.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT));
                        historyText.setText(st.get(i).getKey());
                        historyText.setPadding(10, 0, 0, 10);
                        layout.addView(stat);
                        layout.addView(historyText);
                        addView(layout);
                    }
                }
                else{
                    ImageView stat = new ImageView(myContext);
                    stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
                    stat.setImageResource(R.drawable.ic_approved_status);
                    addView(stat);
                }
            }
        } else {
            ImageView stat = new ImageView(myContext);
            stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
            stat.setImageResource(R.drawable.ic_approved_status);
            addView(stat);
        }

    }
    /**
     * Replaces the view's content with a single icon for one status code, using the same mapping
     * and plain tag text as the list renderer; an unknown code leaves an empty ImageView and the
     * previous tag.
     */
    public void generateFormFromQuestion(int status)
    {
        this.removeAllViews();
        ImageView stat = new ImageView(myContext);
        stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext),(int) DpToPixel.convertDpToPixel(14, myContext)));

           switch(status){
                case 0:

                    stat.setImageResource(R.drawable.ic_yettorecive_status);
                    break;
                case 3:

                    stat.setImageResource(R.drawable.ic_approved_status);
                    setTag(myContext.getString(R.string.approved));
                    statusTag=1;
                    break;
                case 8:
                case 10:
                case 12:

                    stat.setImageResource(R.drawable.ic_approved_status);
                    setTag(myContext.getString(R.string.approved));
                    statusTag=1;
                    break;
                case 9:
                case 11:
                case 13:
                case 14:
                    stat.setImageResource(R.drawable.ic_cancel);
                    setTag(myContext.getString( R.string.rejected));
                    statusTag=2;
                    break;
                case 2:

                    stat.setImageResource(R.drawable.ic_cancel_gray);
                    setTag(myContext.getString(R.string.cancelled));
                    statusTag=4;
                    break;
                case 1:

                    stat.setImageResource(R.drawable.ic_pending_status);

                    setTag(myContext.getString(R.string.pending));
                    statusTag=3;

                    break;
                case 16:


                    stat.setImageResource(R.drawable.ic_pending_status);
                    setTag(myContext.getString(R.string.pending));
                    statusTag=3;

                    break;

            }
            addView(stat);

    }



    /**
     * Appends a " / " separator and then a second icon row in non-cancel mode, without clearing,
     * so the new row follows whatever is already drawn. Because statusTag is not reset, the first
     * icon's tag depends on the last category drawn before it; for example a prior row ending in
     * approved, followed by a pending entry, gives cancelled_request_pending. Nothing is added for
     * an empty array, and qArray must not be null.
     */
    public void cancleApproverChain(JSONArray qArray)
    {

            if(qArray.length()>0) {
                TextView text = new TextView(myContext);
                text.setText(" / ");
                addView(text);
                generateFormFromQuestion(qArray,false);
            }



    }
    /**
     * Same as the one-argument form, but the appended row is drawn with previousStatus overriding
     * the parsed codes.
     */
    public void cancleApproverChain(JSONArray qArray,int status)
    {

        if(qArray.length()>0) {
            TextView text = new TextView(myContext);
            text.setText(" / ");
            addView(text);
            generateFormFromQuestion(qArray,false,status);
        }



    }

    /**
     * Returns the ids kept by the last row render that met a chain-ending code, or null if none
     * has.
     */
    public JSONArray getEmp_id_to_send_rem() {
        return emp_id_to_send_rem;
    }

    /**
     * Returns true for every event so the view receives the whole gesture, including ACTION_UP,
     * where the current tag is shown as a tooltip; an unset tag shows nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getTag() != null) {
            Constants.showToolTip(Status.this, getTag().toString());
        }
        return true;
    }
    /**
     * Parses like the two-argument form, then lets previousStatus replace the codes: 2 makes the
     * first icon cancelled, 9/11/13/14 make it rejected (as 14), and 1 or 16 make it pending (as
     * 1). In all three cases every later icon becomes not received. Any other previousStatus keeps
     * the parsed codes. The comment flag is kept, so a replaced rejected entry with a comment
     * still gets the comment icon.
     */
    public void generateFormFromQuestion(JSONArray qArray,boolean canceMode,int previousStatus)
    {
        if(canceMode)
        {
            this.removeAllViews();


        }
        setGravity(Gravity.CENTER_VERTICAL);
        if(qArray!=null) {
            if(qArray.length()>=0) {

                // after a cancellation-type status, the remaining approvers are shown as not received
                boolean hasCancleStatus = false;
                List<TwoInt> st=new ArrayList<>();
                for(int i=0;i<qArray.length();i++)
                {
                    if(hasCancleStatus)
                    {
                        st.add(new TwoInt(0,false));
                        continue;
                    }
                    try {
                        int stat = ((JSONObject) qArray.get(i)).getInt("status");
                        if(stat==1||stat==2||stat==9||stat==11||stat==13||stat==14)
                        {
                            emp_id_to_send_rem=((JSONObject) qArray.get(i)).getJSONArray("employee_id");
                            hasCancleStatus=true;
                        }
                        String comment = Constants.TextUtils_isEmpty(((JSONObject) qArray.get(i)).optString("comment", "")) ? "" :((JSONObject) qArray.get(i)).optString("comment", "");
                        st.add(new TwoInt(stat,comment.length() > 0));
                    }
                    catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if(st.size()>0) {
                    for (int i = 0; i < st.size(); i++) {
                        // the previous status decides the first entry; the rest are shown as not received
                        if(previousStatus==2)
                        {
                            if(i==0)
                            {
                                // Example: previousStatus 2 with parsed [3, 3] draws [2, 0], a
                                // gray cancelled icon followed by a not-received one.
                                st.get(i).setStatus(2);
                            }
                            else {
                                st.get(i).setStatus(0);
                            }

                        }

                        else if(previousStatus==9||previousStatus==11||previousStatus==13||previousStatus==14)
                        {
                            if(i==0)
                            {
                                // Any rejected previous code collapses to 14, which falls in the
                                // same rejected case as 9, 11 and 13.
                                st.get(i).setStatus(14);
                            }
                            else {
                                st.get(i).setStatus(0);
                            }

                        }
                        else if(previousStatus==1||previousStatus==16)
                        {
                            if(i==0)
                            {
                                st.get(i).setStatus(1);
                            }
                            else {
                                st.get(i).setStatus(0);
                            }
                        }

                        ImageView stat = new ImageView(myContext);
                        stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
                        switch (st.get(i).getStatus()) {
                            case 0:

                                stat.setImageResource(R.drawable.ic_yettorecive_status);
                                break;
                            case 3:

                                stat.setImageResource(st.get(i).isHasComment() ? R.drawable.ic_approved_comment : R.drawable.ic_approved_status);
                                // As in the two-argument form, the message is looked up before
                                // statusTag changes.
                                setTag(getStatusMsg(1, canceMode));
                                statusTag = 1;
                                break;
                            case 8:
                            case 10:
                            case 12:

                                stat.setImageResource(st.get(i).isHasComment() ? R.drawable.ic_approved_comment : R.drawable.ic_approved_status);
                                setTag(getStatusMsg(1, canceMode));
                                statusTag = 1;
                                break;
                            case 9:
                            case 11:
                            case 13:
                            case 14:
                                stat.setImageResource(st.get(i).isHasComment() ? R.drawable.ic_cancel_comment : R.drawable.ic_cancel);
                                setTag(getStatusMsg(2, canceMode));
                                statusTag = 2;
                                break;
                            case 2:

                                stat.setImageResource(R.drawable.ic_cancel_gray);
                                setTag(getStatusMsg(4, canceMode));
                                statusTag = 4;
                                break;
                            case 1:

                                stat.setImageResource(R.drawable.ic_pending_status);

                                setTag(getStatusMsg(3, canceMode));
                                statusTag = 3;

                                break;
                            case 16:


                                stat.setImageResource(R.drawable.ic_pending_status);
                                setTag(getStatusMsg(3, canceMode));
                                statusTag = 3;

                                break;

                        }

                        addView(stat);
                        if(i!=st.size()-1) {
                            View view = new View(myContext);
                            ViewGroup.LayoutParams params = new LayoutParams((int) DpToPixel.convertDpToPixel(10, myContext), (int) DpToPixel.convertDpToPixel(1, myContext));
                            view.setLayoutParams(params);
                            view.setBackgroundColor(getResources().getColor(R.color.gray_line));
                            addView(view);
                        }
                    }
                } else {
                    ImageView stat = new ImageView(myContext);
                    stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
                    stat.setImageResource(R.drawable.ic_approved_status);
                    addView(stat);
                }
            }
        } else {

            // Null input draws one approved icon, whatever previousStatus is.
            ImageView stat = new ImageView(myContext);
            stat.setLayoutParams(new LayoutParams((int) DpToPixel.convertDpToPixel(14, myContext), (int) DpToPixel.convertDpToPixel(14, myContext)));
            stat.setImageResource(R.drawable.ic_approved_status);
            addView(stat);
        }
    }
}
