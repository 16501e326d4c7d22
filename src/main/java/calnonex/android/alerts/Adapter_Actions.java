/*
 * Binds a list of Actions_Class items to RecyclerView rows, each showing a styled sentence of who
 * did what, a relative time, a profile picture and, for request-style rows, either approve/reject
 * buttons or a final approved or rejected marker. getViewType reads the row type from each item,
 * onCreateViewHolder inflates the same adapt_actions layout for every type it knows and picks a
 * holder class, and onBindViewHolder fills that holder from the item's JSON. Request holders share
 * VIEW_HOLDER_REG_LEAVE_REQUEST, which wires its buttons to itself; subclasses relabel the
 * view-form button and pass its clicks to the shared ClickListener with their own action code and
 * the log_id stored at bind time. Because holders are recycled, binding first resets images, tags
 * and visibilities, then applies the item's values.
 */
package calnonex.android.alerts;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.CalnonexApplication;
import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.DateTimeUtils;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;
import calnonex.library.ForegroundLinearLayout;

/**
 * Items must expose a type equal to one of the constants below and a JSONObject payload; types not
 * handled here fall through to BaseRecyclerAdapter for both view creation and binding.
 */
public class Adapter_Actions extends BaseRecyclerAdapter<Actions_Class> {

    /**
     * These values serve two purposes: they are view types, matched against
     * Actions_Class.getType(), and they are action codes handed to the ClickListener. For the
     * second purpose a holder may pass a constant unrelated to its own row type, so the listener
     * must branch on the code it receives, not on the row type.
     */
    public static final int SEND_REVOKE_LETTER = 101;
    public static final int SEND_OFFER_LETTER = 102;
    public static final int EXIT_CERTIFICATE_SIGN_PENDING = 103;
    public static final int PROVISION_UNASSIGN = 104;
    public static final int CLEARANCE_TRIGGER_POC = 105;
    public static final int EXIT_INTERVIEW_INTERVIEWER = 106;
    public static final int EXIT_INTERVIEW_EMPLOYEE = 107;
    public static final int LEAVE_REQUEST = 108;
    public static final int HOLIDAY_REQUEST = 109;
    public static final int REGULARIZATION_REQUEST = 110;
    public static final int EMP_CLAIM_REQUEST = 111;
    public static final int LOAN_ADVANCE_SAL_REQUEST = 112;
    public static final int TRAVEL_REQUEST = 113;
    public static final int EXPENSE_REQUEST = 114;
    public static final int PROVISION_REQUEST = 115;
    public static final int FILL_TIMESHEET = 116;
    public static final int ANONYMOUS_POST = 117;
    public static final int USER_MANAGEMENT = 118;
    public static final int LND_TRAINING = 119;
    public static final int PERFORMANCE = 120;
    public static final int DIGITAL_SIGNATURE = 121;
    public static final int LETTER_ACKNOWLEDGEMENT = 122;


    /**
     * Listener given to every holder this adapter creates; all approve, reject, form and bill
     * clicks from every row reach it.
     */
    ClickListenerInterface.ClickListener click;

    /**
     * The false and null arguments are handed straight to BaseRecyclerAdapter, and fetch_new is
     * the callback it uses to request more data.
     */
    public Adapter_Actions(RecyclerView recyclerView,
            List<Actions_Class> data,
            BaseRecyclerAdapter.LoadNewData fetch_new,
            ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, fetch_new, false, null);
        this.click = click;
    }

    /**
     * The view type comes straight from the item at this position, so changing an item's type
     * changes which holder class onCreateViewHolder builds for it.
     */
    @Override
    public int getViewType(int position) {
        return this.data.get(position).getType();
    }

    /**
     * Every branch inflates R.layout.adapt_actions without attaching it to parent; only the holder
     * class differs, and that class sets button labels and click codes. A type that matches no
     * constant is handed to the base adapter.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == LEAVE_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_LEAVE_REQUEST(itemLayoutView, click);
        } else if (viewType == REGULARIZATION_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_REG_REQUEST(itemLayoutView, click);
        } else if (viewType == HOLIDAY_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_HOLIDAY_REQUEST(itemLayoutView, click);
        } else if (viewType == EMP_CLAIM_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_SAL_CLAIM_REQUEST(itemLayoutView, click);
        } else if (viewType == LOAN_ADVANCE_SAL_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_LOAN_ADV_REQUEST(itemLayoutView, click);
        } else if (viewType == TRAVEL_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_TRAVEL_REQUEST(itemLayoutView, click);
        } else if (viewType == EXPENSE_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_EXPENSE_REQUEST(itemLayoutView, click);
        } else if (viewType == PROVISION_REQUEST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_PROVISION_REQUEST(itemLayoutView, click);
        } else if (viewType == FILL_TIMESHEET) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_FILL_TIMESHEET(itemLayoutView, click);
        } else if (viewType == ANONYMOUS_POST) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_ANONYMOUS_POST(itemLayoutView, click);
        } else if (viewType == USER_MANAGEMENT) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_USER_MANAGEMENT(itemLayoutView, click);
        } else if (viewType == LND_TRAINING) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_LND_TRAINING_REQUEST(itemLayoutView, click);
        } else if (viewType == PERFORMANCE) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_PERFORMANCE_REQUEST(itemLayoutView, click);
        } else if (viewType == SEND_REVOKE_LETTER
                || viewType == SEND_OFFER_LETTER
                || viewType == EXIT_CERTIFICATE_SIGN_PENDING
                || viewType == PROVISION_UNASSIGN
                || viewType == CLEARANCE_TRIGGER_POC
                || viewType == EXIT_INTERVIEW_INTERVIEWER
                || viewType == EXIT_INTERVIEW_EMPLOYEE
        ) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            // Rows of these seven types get the action_not_avail view shown, and
            // VIEW_HOLDER_OTHERS hides the form and bill buttons, so these rows display only text,
            // time and picture.
            itemLayoutView.findViewById(R.id.action_not_avail).setVisibility(View.VISIBLE);
            return new VIEW_HOLDER_OTHERS(itemLayoutView, click);
        } else if (viewType == DIGITAL_SIGNATURE) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_DIGITAL_SIGNATURE(itemLayoutView, click);
        } else if (viewType == LETTER_ACKNOWLEDGEMENT) {
            //create a new view
            View itemLayoutView = LayoutInflater.from(context).inflate(R.layout.adapt_actions, parent, false);
            return new VIEW_HOLDER_LETTER_ACKNOWLEDGEMENT(itemLayoutView, click);
        } else {
            // Types outside the list, such as any extra row types the base adapter defines, are
            // created by the base adapter.
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    /**
     * Binding reads fields from the item's JSON, and each missing or mistyped field falls back to
     * a default, so no single absent key stops the row from binding. Every row passes through the
     * same reset-then-apply sequence because holders are reused for different items.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Holders this adapter did not create are bound entirely by the base class; the early
        // return keeps the JSON code below from casting them.
        if (!(holder instanceof BaseUserViewHolder)) {
            super.onBindViewHolder(holder, position);
            return;
        }
        JSONObject data = this.data.get(position).getData();
        BaseUserViewHolder viewHolder = (BaseUserViewHolder) holder;

        // Each text field starts as an empty string, and its JSONException is swallowed, so a
        // missing key shows nothing instead of failing the bind.
        String emp_name = "";
        try {
            emp_name = data.getString("emp_name");
        } catch (JSONException e) {
        }
        String text = "";
        try {
            text = data.getString("text");
            // replaceAll takes a regex, but "<br/>" holds no special characters, so each literal
            // <br/> tag becomes a line break; for example "Leave<br/>2 days" becomes two lines.
            text = text.replaceAll("<br/>", "\n");
        } catch (JSONException e) {
        }
        String comment = "";
        try {
            comment = data.getString("comment");

        } catch (JSONException e) {
        }
        String targeted_emp = "";
        try {
            targeted_emp = data.getString("targeted_emp");
        } catch (JSONException e) {
        }

        // The id is read from a nested object under "_id", key "$id". If that lookup fails the id
        // becomes an empty string and position is left as it was.
        try {
            viewHolder._id = data.getJSONObject("_id").getString("$id");
            viewHolder.position = position;
        } catch (JSONException e) {
            viewHolder._id = "";
        }

        // Any comment that Constants.TextUtils_isEmpty reports as empty is replaced with a plain
        // empty string before span building.
        if (Constants.TextUtils_isEmpty(comment)) {
            comment = "";
        }
        // The four parts are merged into one styled sentence. Setting LinkMovementMethod lets any
        // link spans in the TextView respond to taps.
        viewHolder.name.setText(getSpannedText(emp_name,
                text,
                targeted_emp,
                comment));
        viewHolder.name.setMovementMethod(LinkMovementMethod.getInstance());


        // "time" must be a number the JSON library can read as a long; if it is missing or
        // unreadable, the row shows the R.string.na label instead of a relative time.
        try {
            long time = data.getLong("time");
            viewHolder.time.setText(DateTimeUtils.getTimeSinceLabel(time, context));
        } catch (JSONException e) {
            viewHolder.time.setText(context.getString(R.string.na));
        }
        // The default image and empty tag are reset first so that a recycled holder never keeps
        // the previous item's picture or employee id when this item has none.
        viewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
        viewHolder.profile_image.setTag("");
        // A missing "emp_detail" object skips both the picture and the tag, and the outer catch
        // leaves the defaults set just above.
        try {
            JSONObject emp = data.getJSONObject("emp_detail");
            String profile_pic = "";
            try {
                profile_pic = emp.getString("profile_pic");
            } catch (JSONException e) {

            }
            // Picasso is called only for a non-empty URL, with the default drawable as placeholder
            // while loading. Any exception from the call is swallowed, which leaves the default
            // image in place.
            if (!Constants.TextUtils_isEmpty(profile_pic)) {
                try {
                    Picasso.with(viewHolder.profile_image.getContext()).load(profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(viewHolder.profile_image);
                } catch (Exception e) {
                }
            }
            // The employee's "_id" is stored as the image view's tag so that click handling can
            // find which employee the picture belongs to.
            try {
                String empId = emp.getString("_id");
                viewHolder.profile_image.setTag(empId);
            } catch (JSONException e) {
            }
        } catch (Exception ignored) {

        }

        // Request rows reset all status views to hidden first, because a recycled holder may still
        // show the previous item's buttons or marker.
        if (viewHolder instanceof VIEW_HOLDER_REG_LEAVE_REQUEST) {
            final VIEW_HOLDER_REG_LEAVE_REQUEST viewHolder1 = (VIEW_HOLDER_REG_LEAVE_REQUEST) holder;
            viewHolder1.approve_reject_lay.setVisibility(View.GONE);
            viewHolder1.rejected.setVisibility(View.GONE);
            viewHolder1.approved.setVisibility(View.GONE);
            viewHolder1.view_bill.setVisibility(View.GONE);

            // status stays -1 if the key is missing, which matches no branch, so all status views
            // stay hidden. For example, 1 shows the approve/reject layout, 9 shows the rejected
            // marker, 12 shows the approved marker, and 5 shows nothing.
            int status = -1;
            try {
                status = data.getInt("status");
                if (status == 1) {
                    viewHolder1.approve_reject_lay.setVisibility(View.VISIBLE);
                } else if (
                        (status == 2)
                                || (status == 9)
                                || (status == 11)
                                || (status == 13)
                                || (status == 14)
                ) {
                    viewHolder1.rejected.setVisibility(View.VISIBLE);
                } else if (
                        (status == 3)
                                || (status == 8)
                                || (status == 10)
                                || (status == 12)
                ) {
                    viewHolder1.approved.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
            }

            // view_form and log_id are cleared for every request row. They are set again only
            // while the item is still at status 1, so a finished request never opens an old form.
            viewHolder1.view_form.setVisibility(View.GONE);
            viewHolder1.view_bill.setVisibility(View.GONE);
            viewHolder1.log_id = "";
            if (status == 1) {
                try {
                    // Digital signature rows build log_id from "certificate_file_download_url",
                    // then "/", then the app's auth token with its first seven characters removed.
                    // Other rows use "log_id" as it stands. If either key is missing, view_form
                    // stays hidden.
                    if (viewHolder.getItemViewType() == DIGITAL_SIGNATURE) {
                        viewHolder1.log_id = data.getString("certificate_file_download_url") + "/" +
                                CalnonexApplication.getInstance().getAuthToken().substring(7);
                    } else {
                        viewHolder1.log_id = data.getString("log_id");
                    }
                    viewHolder1.view_form.setVisibility(View.VISIBLE);
                } catch (JSONException e) {
                }
            }
            // Provision and anonymous-post rows never show view_form, even at status 1. Their
            // holders do not override onClick, so a view_form click there would go only to the
            // base handling.
            if (viewHolder.getItemViewType() == PROVISION_REQUEST || viewHolder.getItemViewType() == ANONYMOUS_POST) {
                viewHolder1.view_form.setVisibility(View.GONE);
            }
        }
        // Expense rows decide the bill button per item after the resets above; optBoolean returns
        // false when "show_view_bill" is missing, which hides the button.
        if (viewHolder instanceof VIEW_HOLDER_EXPENSE_REQUEST) {
            final VIEW_HOLDER_EXPENSE_REQUEST viewHolder1 = (VIEW_HOLDER_EXPENSE_REQUEST) holder;
            boolean show_view_bill = data.optBoolean("show_view_bill");
            viewHolder1.view_bill.setVisibility(show_view_bill ? View.VISIBLE : View.GONE);
        }
        // The base adapter's bind runs last, after all the row-specific state above has been set.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Returns "name text comment" joined by single spaces. The name is drawn in its fixed color
     * and bold, the text in black and bold, and the comment in black italic. An empty comment
     * still leaves a trailing space, so "Ann", "applied", "" gives "Ann applied ".
     */
    private static SpannableStringBuilder getSpannedText(String name,
            String text,
            String targeted_emp,
            String comment) {
        // Spans cover the whole of each part before concatenation; TextUtils.concat keeps them on
        // the copied characters, so each part keeps its own styling.
        SpannableStringBuilder name_text = new SpannableStringBuilder(name);
        name_text.setSpan(
                new ForegroundColorSpan(Color.parseColor("#007EE5")),
                0,
                name_text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        name_text.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                name_text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder text_text = new SpannableStringBuilder(text);
        text_text.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
                0,
                text_text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        text_text.setSpan(new StyleSpan(Typeface.BOLD),
                0,
                text_text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);

        SpannableStringBuilder comment_text = new SpannableStringBuilder(comment);
        comment_text.setSpan(new ForegroundColorSpan(Color.parseColor("#000000")),
                0,
                comment_text.length(),
                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        // This span uses flag 0 instead of SPAN_INCLUSIVE_INCLUSIVE, unlike the other spans; the
        // flag only affects how the span grows when text is inserted at its edges.
        comment_text.setSpan(new StyleSpan(Typeface.ITALIC),
                0,
                comment_text.length(),
                0);

        // TextUtils.concat returns a Spanned when any argument carries spans, which is why the
        // cast holds here.
        Spanned span = (Spanned) TextUtils.concat(
                name_text, " ",
                text_text, " ",
                comment_text);
        return new SpannableStringBuilder(span);
    }

    /**
     * Holder for the notification-only types. It does not extend VIEW_HOLDER_REG_LEAVE_REQUEST, so
     * binding never touches status, log_id or the request buttons for these rows.
     */
    static class VIEW_HOLDER_OTHERS extends BaseUserViewHolder {

        /**
         * Both buttons are hidden once at creation, since these rows never show them. Any lookup
         * failure is rethrown, so a layout without these ids fails when the holder is created
         * rather than later.
         */
        public VIEW_HOLDER_OTHERS(View itemView, ClickListenerInterface.ClickListener clickListener) {
            super(itemView, clickListener);
            try {
                itemView.findViewById(R.id.view_bill).setVisibility(View.GONE);
                itemView.findViewById(R.id.view_form).setVisibility(View.GONE);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * Left empty because these rows have no approve/reject state to update.
         */
        @Override
        public void handle(int position, boolean status) {

        }
    }

    /**
     * Renames the form button to view the certificate and the approve button to sign it; at bind
     * time, log_id for this type holds the certificate URL built from the auth token.
     */
    static class VIEW_HOLDER_DIGITAL_SIGNATURE extends VIEW_HOLDER_REG_LEAVE_REQUEST {
        public VIEW_HOLDER_DIGITAL_SIGNATURE(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_certificate)
            );
            ((TextView) itemLayoutView.findViewById(R.id.but_alert_approve_text)).setText(
                    itemLayoutView.findViewById(R.id.but_alert_approve_text).getContext().getString(R.string.sign_certificate)
            );
        }

        @Override
        public void onClick(View v) {
            // A view_form click goes to the listener with REGULARIZATION_REQUEST as the code; the
            // approve and reject buttons fall through to the parent's handling.
            if (v.getId() == R.id.view_form) {
                click.onClicked(REGULARIZATION_REQUEST, log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Hides the form label, its eye icon and the reject button, and relabels approve as
     * acknowledge, so only an acknowledge action is offered while the request is at status 1.
     */
    static class VIEW_HOLDER_LETTER_ACKNOWLEDGEMENT extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_LETTER_ACKNOWLEDGEMENT(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setVisibility(View.GONE);
            ((ImageView) itemLayoutView.findViewById(R.id.eye)).setVisibility(View.GONE);
            ((ForegroundLinearLayout) itemLayoutView.findViewById(R.id.but_alert_reject)).setVisibility(View.GONE);
            ((TextView) itemLayoutView.findViewById(R.id.but_alert_approve_text)).setText(
                    itemLayoutView.findViewById(R.id.but_alert_approve_text).getContext().getString(R.string.acknowledge)
            );
        }

        @Override
        public void onClick(View v) {
            // A view_form click is reported with EMP_CLAIM_REQUEST as the code and the bound
            // log_id.
            if (v.getId() == R.id.view_form) {
                click.onClicked(EMP_CLAIM_REQUEST, log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Leave rows relabel the form button and report view_form clicks with SEND_REVOKE_LETTER as
     * the code.
     */
    static class VIEW_HOLDER_LEAVE_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_LEAVE_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_leave_form)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(SEND_REVOKE_LETTER, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Regularisation rows report view_form clicks with SEND_OFFER_LETTER as the code.
     */
    static class VIEW_HOLDER_REG_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_REG_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_regularisation_form)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(SEND_OFFER_LETTER, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Holiday rows report view_form clicks with EXIT_CERTIFICATE_SIGN_PENDING as the code.
     */
    static class VIEW_HOLDER_HOLIDAY_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_HOLIDAY_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_holiday_form)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(EXIT_CERTIFICATE_SIGN_PENDING, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Salary claim rows report view_form clicks with PROVISION_UNASSIGN as the code.
     */
    static class VIEW_HOLDER_SAL_CLAIM_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_SAL_CLAIM_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_sal_claim_detail)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(PROVISION_UNASSIGN, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Loan and advance-salary rows report view_form clicks with CLEARANCE_TRIGGER_POC as the code.
     */
    static class VIEW_HOLDER_LOAN_ADV_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_LOAN_ADV_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_details)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(CLEARANCE_TRIGGER_POC, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Travel rows report view_form clicks with EXIT_INTERVIEW_INTERVIEWER as the code.
     */
    static class VIEW_HOLDER_TRAVEL_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_TRAVEL_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_details)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(EXIT_INTERVIEW_INTERVIEWER, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * The only holder with two reporting buttons: view_form clicks pass EXIT_INTERVIEW_EMPLOYEE
     * and view_bill clicks pass LOAN_ADVANCE_SAL_REQUEST, both with the same log_id.
     */
    static class VIEW_HOLDER_EXPENSE_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_EXPENSE_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_details)
            );
            // Shown at creation, but onBindViewHolder hides view_bill for every request row and
            // then shows it for expense rows only when "show_view_bill" is true, so the bound
            // value decides what the user sees.
            itemLayoutView.findViewById(R.id.view_bill).setVisibility(View.VISIBLE);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(EXIT_INTERVIEW_EMPLOYEE, this.log_id, this, position);
            } else if (v.getId() == R.id.view_bill) {
                click.onClicked(LOAN_ADVANCE_SAL_REQUEST, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }

    }

    /**
     * Keeps the default label and the parent's click handling; binding always hides view_form for
     * this type.
     */
    static class VIEW_HOLDER_PROVISION_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_PROVISION_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
        }
    }

    /**
     * Timesheet rows report view_form clicks with LEAVE_REQUEST as the code.
     */
    static class VIEW_HOLDER_FILL_TIMESHEET extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_FILL_TIMESHEET(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_timesheet)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(LEAVE_REQUEST, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Like provision rows, binding always hides view_form here and the parent's click handling is
     * used unchanged.
     */
    static class VIEW_HOLDER_ANONYMOUS_POST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_ANONYMOUS_POST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
        }
    }

    /**
     * User management rows report view_form clicks with HOLIDAY_REQUEST as the code.
     */
    static class VIEW_HOLDER_USER_MANAGEMENT extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_USER_MANAGEMENT(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            ((TextView) itemLayoutView.findViewById(R.id.view_form_text)).setText(
                    itemLayoutView.findViewById(R.id.view_form_text).getContext().getString(R.string.view_form)
            );
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.view_form) {
                click.onClicked(HOLIDAY_REQUEST, this.log_id, this, position);
            } else {
                super.onClick(v);
            }
        }
    }

    /**
     * Uses the layout's default view_form label and the parent's click handling; view_form still
     * appears at status 1 when "log_id" is present.
     */
    static class VIEW_HOLDER_LND_TRAINING_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_LND_TRAINING_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
        }
    }

    /**
     * Same behavior as the training holder: default label and no extra click routing.
     */
    static class VIEW_HOLDER_PERFORMANCE_REQUEST extends VIEW_HOLDER_REG_LEAVE_REQUEST {

        public VIEW_HOLDER_PERFORMANCE_REQUEST(View itemLayoutView, ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
        }
    }

    /**
     * Shared base for every request row. It keeps the status views that onBindViewHolder toggles
     * and registers itself as the click listener for all four buttons, so a subclass handles only
     * the clicks it cares about before deferring to super.
     */
    static abstract class VIEW_HOLDER_REG_LEAVE_REQUEST extends BaseUserViewHolder {

        /**
         * approve_reject_lay, approved and rejected are meant to be shown one at a time; binding
         * and handle both hide the layout before showing a marker.
         */
        public View but_alert_approve, but_alert_reject, approve_reject_lay, approved, rejected;
        View view_form, view_bill;
        /**
         * Set during onBindViewHolder only while the item is at status 1, otherwise empty;
         * subclasses pass it to the listener when a form or bill is clicked.
         */
        String log_id;

        /**
         * Lookups assume adapt_actions contains every one of these ids; a missing id would make
         * the setOnClickListener calls below fail while the holder is being built.
         */
        public VIEW_HOLDER_REG_LEAVE_REQUEST(View itemLayoutView,
                ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            but_alert_approve = itemLayoutView.findViewById(R.id.but_alert_approve);
            but_alert_reject = itemLayoutView.findViewById(R.id.but_alert_reject);
            approve_reject_lay = itemLayoutView.findViewById(R.id.approve_reject_lay);
            approved = itemLayoutView.findViewById(R.id.approved);
            rejected = itemLayoutView.findViewById(R.id.rejected);
            but_alert_approve.setOnClickListener(this);
            but_alert_reject.setOnClickListener(this);

            view_form = itemLayoutView.findViewById(R.id.view_form);
            view_form.setOnClickListener(this);

            view_bill = itemLayoutView.findViewById(R.id.view_bill);
            view_bill.setOnClickListener(this);
            // view_bill starts hidden for all request rows; the expense subclass shows it again
            // and binding makes the final decision.
            view_bill.setVisibility(View.GONE);
        }

        /**
         * Switches a row out of its pending state: it hides the approve/reject layout and shows
         * approved when status is true, or rejected when it is false. The other marker is left as
         * it is, which binding has already hidden.
         */
        @Override
        public void handle(int position, boolean status) {
            approve_reject_lay.setVisibility(View.GONE);
            if (status) {
                approved.setVisibility(View.VISIBLE);
            } else {
                rejected.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Root holder for every row this adapter creates; it caches the three views that
     * onBindViewHolder fills for all types, so binding does no lookups.
     */
    static abstract class BaseUserViewHolder extends AbstractRecyclerViewHolder {

        public TextView name, time;
        public ImageView profile_image;

        /**
         * The click listener goes up to AbstractRecyclerViewHolder; subclasses later read it as
         * click when reporting button presses.
         */
        public BaseUserViewHolder(View itemLayoutView,
                ClickListenerInterface.ClickListener clickListener) {
            super(itemLayoutView, clickListener);
            name = itemLayoutView.findViewById(R.id.name);
            time = itemLayoutView.findViewById(R.id.time);
            profile_image = itemLayoutView.findViewById(R.id.profile_image);
        }
    }
}
