/*
 * Fills this LinearLayout with status icons, one per step of a JSON array of objects with an
 * integer "status" and an optional "comment". Each generate method first removes all children, so
 * every call replaces the previous display. The compact form links 14 dp icons with short grey
 * lines and records the employee ids of the first stopping step for getEmp_id_to_send_rem. The
 * full form puts each icon beside its comment in vertical rows, and the int overload shows a
 * single icon. Both array forms stop reading at the first status 1, 2, 9, 11, 13 or 14.
 */
package calnonex.android.customComponents.status;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value;
import calnonex.android.customComponents.Constants;

public class Status extends LinearLayout {

    LayoutInflater inflater;
    Context myContext;
    /**
     * Only generateFormFromQuestion(JSONArray) writes this; the other two generate methods leave
     * it unchanged.
     */
    private JSONArray emp_id_to_send_rem;

    public Status(Context context) {
        super(context);
        intiView(context);
    }

    public Status(Context context, AttributeSet attrs) {
        super(context, attrs);
        intiView(context);
    }

    public Status(Context context, AttributeSet attrs, int defStyle) {
        super(context,attrs,defStyle);
        intiView(context);
    }

    /**
     * All three constructors call this; it keeps the context used to create the child views.
     */
    void intiView(Context context)
    {
        myContext=context;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Draws the compact strip. Example: statuses [3, 1, 0, 8] give approved, pending and two
     * not-yet-received icons with three connectors, because the 8 after the stop at 1 is never
     * read.
     */
    public void generateFormFromQuestion(JSONArray optionsAry)
    {
        // Orientation is left unchanged, so after generateFullFormFromQuestion has set this layout
        // vertical, the strip is also stacked vertically.
        removeAllViews();
        setGravity(Gravity.CENTER_VERTICAL);
        emp_id_to_send_rem = null;
        int status=0;
        // length() is never negative, so only a null array takes the default branch; an empty
        // array passes and leaves the list empty.
        if(optionsAry!=null && optionsAry.length()>=0) {
            ArrayList<TwoInt> array = new ArrayList<>();
            boolean get_emp = false;
            for (int i = 0; i < optionsAry.length(); i++) {

                // once an open or rejected step is found, the following steps are shown as not yet received
                if(get_emp){
                    array.add(new TwoInt(0,false));
                }else {
                    try {
                        // If "status" is missing or not numeric, getInt throws and the outer catch
                        // logs it. The step is then skipped: it gets no icon and cannot stop the
                        // scan.
                        status = ((JSONObject) optionsAry.get(i)).getInt("status");
                        //0-yet to receive,1-pending/waiting status,2-rejected,3-positive,8-approved,9-rejected
                        if(status==1 || status==2 || status==9 || status==11 || status==13|| status==14) {
                            // Only the first stopping step's ids are kept, because later steps are
                            // not read. If "employee_id" is missing, this throws before get_emp is
                            // set, so the step is dropped and later steps are still read. The
                            // field is cleared at the start of each call.
                            emp_id_to_send_rem =  ((JSONObject) optionsAry.get(i)).getJSONArray("employee_id");
                            get_emp=true;
                        }
                        boolean hasComment ;
                        String comment="";
                        try {
                            comment = ((JSONObject) optionsAry.get(i)).optString("comment","");

                            if(Constants.TextUtils_isEmpty(comment)){
                                comment="";
                            }

                        }catch (JSONException e){
                            comment="";
                        }

                        // hasComment is true only for a non-empty comment. It selects the comment
                        // variants of the approved and rejected icons; statuses 0, 1 and 2 ignore
                        // it.
                        if(comment.length()>0){
                            hasComment = true;
                        }else {
                            hasComment = false;
                        }

                        // Only steps read without an exception reach this add, so list positions
                        // can fall behind the JSON positions.
                        array.add(new TwoInt(status, hasComment));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The list is empty when the array was empty or every step failed to parse; both cases
            // show one default approved icon.
            if(array.size()>0)
            {
                for(int i=0;i<array.size();i++)
                {
                    ImageView  imageView=new ImageView(myContext);
                    // Each icon is a 14 by 14 dp square, converted to pixels for this context.
                    LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
                    imageView.setLayoutParams(imageLayoutParams);
                    // A status not handled below, such as 4 to 7, leaves the icon without an
                    // image, but it still takes its slot and gets a connector.
                    switch (array.get(i).getStatus()) {
                        case 0:
                            imageView.setImageResource(R.drawable.ic_yettorecive_status);
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.ic_pending_status);
                            break;
                        case 2:
                            imageView.setImageResource(R.drawable.ic_cancel_gray);
                            break;
                        case 3:
                            if (array.get(i).isHasComment()) {
                                imageView.setImageResource(R.drawable.ic_approved_comment);
                            } else {
                                imageView.setImageResource(R.drawable.ic_approved_status);
                            }

                            break;
                        // 8, 10 and 12 share the approved icons with 3 and do not stop the scan.
                        case 8:
                        case 10:
                        case 12:
                            if (array.get(i).isHasComment()) {
                                imageView.setImageResource(R.drawable.ic_approved_comment);
                            } else {
                                imageView.setImageResource(R.drawable.ic_approved_status);
                            }

                            break;
                        // 9, 11, 13 and 14 are drawn as rejected. They are also stopping statuses,
                        // as are 1 and 2.
                        case 9:
                        case 11:
                        case 13:
                        case 14:
                            if (array.get(i).isHasComment()) {
                                imageView.setImageResource(R.drawable.ic_cancel_comment);
                            } else {
                                imageView.setImageResource(R.drawable.ic_cancel);
                            }
                            break;
                    }

                    addView(imageView);

                    // A 10 by 1 dp grey line goes between neighbouring icons but not after the
                    // last one, so n steps give 2n − 1 children.
                    if(i != array.size()-1){
                        View view = new View(myContext);
                        LayoutParams viewlayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( (10), myContext), (int)DpToPixel.convertDpToPixel( (1), myContext));
                        view.setLayoutParams(viewlayoutParams);
                        view.setBackgroundColor(getResources().getColor(R.color.gray_line));
                        addView(view);
                    }
                }
            }else{
                //default
                ImageView  imageView=new ImageView(myContext);
                LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
                imageView.setLayoutParams(imageLayoutParams);
                imageView.setImageResource(R.drawable.ic_approved_status);
                addView(imageView);
            }

        }else{
            //default
            ImageView  imageView=new ImageView(myContext);
            LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
            imageView.setLayoutParams(imageLayoutParams);
            imageView.setImageResource(R.drawable.ic_approved_status);
            addView(imageView);
        }
    }

    /**
     * Draws one row per step, with its icon followed by its comment text, stacked vertically. It
     * uses the same stop rule as the compact form but records no employee ids and has no comment
     * icon variants. It also sets the orientation to vertical, which stays set for later calls.
     */
    public void generateFullFormFromQuestion(JSONArray optionsAry)
    {
        setOrientation(LinearLayout.VERTICAL);
        removeAllViews();
        int status=0;
        if(optionsAry!=null && optionsAry.length()>=0) {
            ArrayList<Class_KEY_Value> array = new ArrayList<>();
            boolean get_emp = false;
            for (int i = 0; i < optionsAry.length(); i++) {

                if(get_emp){
                    // Steps after the stop become rows with the not-yet-received icon and empty
                    // text.
                    array.add(new Class_KEY_Value("", 0));
                }else {
                    try {
                        status = ((JSONObject) optionsAry.get(i)).getInt("status");
                        //0-yet to receive,1-pending/waiting status,2-rejected,3-positive,8-approved,9-rejected
                        if(status==1 || status==2 || status==9 || status==11 || status==13|| status==14) {
                            get_emp=true;
                        }

                        String comment="";

                        // No "employee_id" is read here, so unlike in the compact form, a stopping
                        // step is kept even when that key is absent.
                        comment = ((JSONObject) optionsAry.get(i)).optString("comment","");

                        if(Constants.TextUtils_isEmpty(comment)){
                            comment = "";
                        }

                        // The comment is stored as the key and the status as the value; both are
                        // read back when the rows are built.
                        array.add(new Class_KEY_Value(comment, status));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if(array.size()>0)
            {
                for(int i=0;i<array.size();i++)
                {
                    ImageView  imageView=new ImageView(myContext);
                    LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
                    imageView.setLayoutParams(imageLayoutParams);
                    // getVal returns a String, so the status is parsed back into an int; a value
                    // that is not a decimal integer throws NumberFormatException.
                    status=Integer.parseInt(array.get(i).getVal());
                    switch (status) {
                        case 0:
                            imageView.setImageResource(R.drawable.ic_yettorecive_status);
                            break;
                        case 1:
                            imageView.setImageResource(R.drawable.ic_pending_status);
                            break;
                        case 2:
                            imageView.setImageResource(R.drawable.ic_cancel_gray);
                            break;
                        case 3:
                            imageView.setImageResource(R.drawable.ic_approved_status);

                            break;
                        case 8:
                        case 10:
                        case 12:
                            imageView.setImageResource(R.drawable.ic_approved_status);

                            break;
                        case 9:
                        case 11:
                        case 13:
                        case 14:
                            imageView.setImageResource(R.drawable.ic_cancel);

                            break;
                    }

                    LinearLayout linearLayout = new LinearLayout(getContext());
                    // setPadding takes raw pixels, so these paddings do not scale with screen
                    // density the way the 14 dp icon does.
                    linearLayout.setPadding(10, 5, 0, 10);
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView textView = new TextView(getContext());
                    // The single-argument setTextAppearance exists only from API 23; older devices
                    // need the overload that takes a Context.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        textView.setTextAppearance(getContext(), R.style.textstyle2);
                    } else {
                        textView.setTextAppearance(R.style.textstyle2);
                    }
                    textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    textView.setText(array.get(i).getKey());
                    textView.setPadding(10, 0, 0, 10);

                    linearLayout.addView(imageView);
                    linearLayout.addView(textView);

                    addView(linearLayout);
                }
            }else{
                //default
                ImageView  imageView=new ImageView(myContext);
                LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
                imageView.setLayoutParams(imageLayoutParams);
                imageView.setImageResource(R.drawable.ic_approved_status);
                addView(imageView);
            }

        }else{
            //default
            ImageView  imageView=new ImageView(myContext);
            LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
            imageView.setLayoutParams(imageLayoutParams);
            imageView.setImageResource(R.drawable.ic_approved_status);
            addView(imageView);
        }
    }

    /**
     * Shows one icon for a single status, with no comment variants; a status outside the listed
     * cases leaves an empty 14 dp slot. It changes neither the orientation nor the stored employee
     * ids.
     */
    public void generateFormFromQuestion(int status)
    {
        removeAllViews();
        ImageView  imageView=new ImageView(myContext);
        LayoutParams imageLayoutParams = new LinearLayout.LayoutParams((int)DpToPixel.convertDpToPixel( 14, myContext), (int)DpToPixel.convertDpToPixel( 14, myContext));
        imageView.setLayoutParams(imageLayoutParams);

        switch (status){
            case 0:
                imageView.setImageResource(R.drawable.ic_yettorecive_status);
                break;
            case 1:
                imageView.setImageResource(R.drawable.ic_pending_status);
                break;
            case 2:
                imageView.setImageResource(R.drawable.ic_cancel_gray);
                break;
            case 3:
            case 8:
            case 10:
            case 12:
                imageView.setImageResource(R.drawable.ic_approved_status);
                break;
            case 9:
            case 11:
            case 13:
            case 14:
                imageView.setImageResource(R.drawable.ic_cancel);
                break;
        }
        addView(imageView);

    }


    /**
     * Employee ids of the first pending or rejected step, as found by
     * generateFormFromQuestion(JSONArray). It is null when the last call found no such step.
     */
    public JSONArray getEmp_id_to_send_rem() {
        return emp_id_to_send_rem;
    }
}
