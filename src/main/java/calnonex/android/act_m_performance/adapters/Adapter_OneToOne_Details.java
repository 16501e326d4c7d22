/*
 * Binds each one-to-one meeting record into a card that shows who scheduled it, who it is with,
 * the date and time, the agenda points, an employee note and a manager note. onBindViewHolder
 * fills one UserViewHolder from the record at that position and wires its buttons. Some taps go
 * straight to the shared click listener: the agenda cancel icon and the popup menu. The add-agenda
 * and manager-note buttons first open a dialog (addAgenda, addNote). On save, the dialog puts the
 * entered text into the clicked view's tag and then calls onClicked with that view's id, the
 * record id, the holder and the position.
 */
package calnonex.android.act_m_performance.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.AdaptersMenuView;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.performance.Components.MeetingIndividual;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

/**
 * Uses the base adapter's data list, context and click listener. There is a single item layout,
 * and the loading indicator comes from the record's loading flag or from the holder's handle
 * callback.
 */
public class Adapter_OneToOne_Details extends BaseRecyclerAdapter<MeetingIndividual> {

    /**
     * getViewType returns this for every position, so onCreateViewHolder inflates lay_one_to_one_m
     * for each row it builds here. Any other type is passed on to the base adapter.
     */
    public final int VIEW_TYPE_ITEM = 0;

    private int red_color;
    private int green_color;
    private int grey_color;

    /**
     * Passes the recycler view, list, data loader and click listener straight to the base adapter,
     * together with a fixed false flag.
     */
    public Adapter_OneToOne_Details(RecyclerView mRecyclerView, List<MeetingIndividual> entries, LoadNewData data, ClickListenerInterface.ClickListener clickListener) {
        super(mRecyclerView, entries, data, false, clickListener);
    }

    /**
     * Stores three caller-supplied color ints on the adapter. They stay 0 until this is called.
     */
    public void setColors(int red_color, int green_color, int grey_color) {
        this.red_color = red_color;
        this.green_color = green_color;
        this.grey_color = grey_color;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_TYPE_ITEM gets a UserViewHolder here. The holder receives the adapter's click
        // listener so its base class can forward clicks.
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.lay_one_to_one_m, parent, false);
            return new UserViewHolder(view, click);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;

            // A record whose loading flag is set shows the progress strip over its card. Otherwise
            // the strip is hidden.
            final MeetingIndividual meeting = data.get(position);
            if (meeting.loading) {
                userViewHolder.mProgress.setVisibility(View.VISIBLE);
            } else
                userViewHolder.mProgress.setVisibility(View.GONE);

            // The image view is tagged with the person's id, and any pending Picasso load is
            // cancelled before the placeholder is set. A recycled card therefore cannot receive a
            // picture requested for the row it showed before.
            userViewHolder.mProfileImageBy.setTag(meeting.schedule_by_details._id);
            Picasso.with(userViewHolder.mProfileImageBy.getContext()).cancelRequest(userViewHolder.mProfileImageBy);
            userViewHolder.mProfileImageBy.setImageResource(R.drawable.dashboardprofile);
            // The remote picture is loaded only when profile_pic is non-empty, so a missing URL
            // leaves the placeholder. Any exception thrown while starting the load is swallowed,
            // and the placeholder stays.
            if (!Constants.TextUtils_isEmpty(meeting.schedule_by_details.profile_pic)) {
                try {

                    Picasso.with(userViewHolder.mProfileImageBy.getContext()).load(meeting.schedule_by_details.profile_pic).placeholder(R.drawable.dashboardprofile).into(userViewHolder.mProfileImageBy);
                } catch (Exception e) {

                }
            }
            // An empty designation hides its text view with GONE rather than showing a blank line
            // under the name.
            if(!Constants.TextUtils_isEmpty(meeting.schedule_by_details.designation))
            {
                userViewHolder.mTvDesignationBy.setVisibility(View.VISIBLE);
                userViewHolder.mTvDesignationBy.setText(meeting.schedule_by_details.designation);
            }else
            {
                userViewHolder.mTvDesignationBy.setVisibility(View.GONE);
            }
            userViewHolder.mTvNameBy.setText(meeting.schedule_by_details.full_name);


            // Same steps as the scheduler block above, for the person the meeting is with. This
            // block uses the adapter's context for Picasso.
            userViewHolder.mProfileImageWith.setTag(meeting.schedule_with_details._id);
            Picasso.with(context).cancelRequest(userViewHolder.mProfileImageWith);
            userViewHolder.mProfileImageWith.setImageResource(R.drawable.dashboardprofile);
            if (!Constants.TextUtils_isEmpty(meeting.schedule_with_details.profile_pic)) {
                try {
                    Picasso.with(context).load(meeting.schedule_with_details.profile_pic).placeholder(R.drawable.dashboardprofile).into(userViewHolder.mProfileImageWith);
                } catch (Exception e) {

                }
            }
            if(!Constants.TextUtils_isEmpty(meeting.schedule_with_details.designation))
            {
                userViewHolder.mTvDesignationWith.setVisibility(View.VISIBLE);
                userViewHolder.mTvDesignationWith.setText(meeting.schedule_with_details.designation);
            }else
            {
                userViewHolder.mTvDesignationWith.setVisibility(View.GONE);
            }
            userViewHolder.mTvNameWith.setText(meeting.schedule_with_details.full_name);


            // Both timestamps are divided by 1000 with long division before formatting, which
            // drops the last three digits. For example, 1700000000123 becomes 1700000000.
            String myDate = Constants.timeStampToDate(meeting.schedule_date /1000L, Constants.MMM_DD);
            String myTime = "" + Constants.timeStampToDate(meeting.schedule_time /1000L, Constants.HH_MM_A);

            // The "scheduled on" line joins date and time with " - ", while the date badge puts
            // them on two lines. For example, "Mar 05" and "10:30 AM" become "Mar 05 - 10:30 AM"
            // and "Mar 05\n10:30 AM". An empty time leaves only the date in both.
            userViewHolder.mScheduledOn.setText(""+myDate+(myTime.equals("")?"":" - "+myTime));
            userViewHolder.mDate.setText(""+myDate+(!myTime.equals("")?"\n"+myTime:""));

            // With no agenda points, the container is replaced by a single "no data" text.
            // Otherwise it is cleared and rebuilt, because a recycled holder still holds the
            // previous row's item views.
            if(meeting.agendasDescs.size() == 0)
            {
                addNoData(userViewHolder.mLayAgenda, context.getResources().getString(R.string.no_data_exists));
            }
            else
            if(meeting.agendasDescs.size() > 0) {
                userViewHolder.mLayAgenda.removeAllViews();
                for(int i = 0; meeting.agendasDescs.size() > i; i++)
                {
                    View view = View.inflate(context, R.layout.lay_agenda_item, null);
                    TextView agenda_info = view.findViewById(R.id.agenda_info);
                    final ImageView cancel = view.findViewById(R.id.cancel);
                    // Tints the cancel icon's background white, and on API 21 and above lifts it
                    // with elevation so it reads as a small button.
                    cancel.getBackground().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancel.setElevation(4);
                    }
                    final MeetingIndividual.AgendasDesc agendasDesc = meeting.agendasDescs.get(i);
                    // The tag carries "meetingId/agendaId". The click listener receives this
                    // string with the cancel icon's view id, so it can tell which point of which
                    // meeting to remove.
                    cancel.setTag(meeting._id+"/"+agendasDesc._id);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The position passed is the one captured at bind time, not re-read at
                            // click time.
                            click.onClicked(v.getId(), v.getTag().toString(), userViewHolder, position);
                        }
                    });

                    agenda_info.setText(agendasDesc.agenda_title);
                    userViewHolder.mLayAgenda.addView(view);
                }
            }

            // Only one employee note is shown. It has no action icon, so the item's cancel view is
            // hidden, and the title is rendered from HTML.
            if(meeting.employee_notes_desc != null)
            {
                userViewHolder.mEmpNotes.removeAllViews();
                View view = View.inflate(context, R.layout.lay_agenda_item, null);
                TextView agenda_info = view.findViewById(R.id.agenda_info);
                ImageView cancel = view.findViewById(R.id.cancel);
                cancel.setVisibility(View.GONE);
                agenda_info.setText(Html.fromHtml(meeting.employee_notes_desc.note_title));
                userViewHolder.mEmpNotes.addView(view);
            } else {
                addNoData(userViewHolder.mEmpNotes, context.getResources().getString(R.string.no_note_available));
            }

            // When a manager note exists, the add button is hidden and the item's icon becomes an
            // edit pencil. Without a note, a "no note" text is shown and the add button is made
            // visible.
            if(meeting.manager_notes_desc != null)
            {
                userViewHolder.mAddManNode.setVisibility(View.GONE);
                userViewHolder.mManNotes.removeAllViews();
                View view = View.inflate(context, R.layout.lay_agenda_item, null);
                TextView agenda_info = view.findViewById(R.id.agenda_info);
                final ImageView cancel = view.findViewById(R.id.cancel);
                cancel.setImageResource(R.drawable.ic_mode_edit_light);
                cancel.getBackground().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cancel.setElevation(4);
                }
                cancel.setTag(meeting._id+"/"+meeting.manager_notes_desc._id);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Editing passes mAddManNode as the dialog's view, so onClicked gets the
                        // add button's id both when adding and when editing. Only the id string
                        // differs: "meetingId?note_id=noteId" here versus the plain meeting id for
                        // a new note. The current note title pre-fills the dialog.
                        addNote(click, userViewHolder.mAddManNode, meeting._id+"?note_id="+meeting.manager_notes_desc._id, userViewHolder, position, (meeting.manager_notes_desc != null)?meeting.manager_notes_desc.note_title:"");
                    }
                });
                agenda_info.setText(Html.fromHtml(meeting.manager_notes_desc.note_title));
                userViewHolder.mManNotes.addView(view);
            }
            else {
                addNoData(userViewHolder.mManNotes, context.getResources().getString(R.string.no_note_available));
                userViewHolder.mAddManNode.setVisibility(View.VISIBLE);
            }

            // The holder keeps the bound position and meeting id. The add-agenda and menu
            // listeners read userViewHolder._id when tapped rather than the record captured here.
            userViewHolder.position = position;
            userViewHolder._id = meeting._id;
            userViewHolder.mAddAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAgenda(click, v, userViewHolder._id, userViewHolder, position);
                }
            });
            userViewHolder.menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPopup(v, userViewHolder._id, click, userViewHolder, position);
                }
            });
            userViewHolder.mAddManNode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Adding a note sends the bare meeting id. The null check on
                    // manager_notes_desc means the dialog opens empty for a new note.
                    addNote(click, v, meeting._id, userViewHolder, position, (meeting.manager_notes_desc != null)?meeting.manager_notes_desc.note_title:"");
                }
            });
        }
        // The base adapter's binding runs after the row-specific work above, including for holders
        // that are not UserViewHolder.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Replaces every child of the given layout with one full-width, centered text line. It is used
     * for an empty agenda and for missing employee or manager notes.
     */
    public void addNoData(LinearLayout mLayAgenda, String text)
    {
        TextView mTextView = new TextView(context);
        mTextView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mTextView.setText(text);
        mTextView.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        mLayAgenda.removeAllViews();
        mLayAgenda.addView(mTextView);
    }

    /**
     * Opens a dialog with one text field. Save is the only button, so cancelling depends on the
     * dialog's default back or outside-touch behavior.
     */
    public static void addAgenda(final ClickListenerInterface.ClickListener click, final View v, final String _id, final UserViewHolder userViewHolder, final int position) {
        final Context context = v.getContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(v.getContext());
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.agenda));
        final EditText et = new EditText(context);
        et.setMaxHeight(540);
        et.setHint(context.getResources().getString(R.string.add_an_agenda_point));
        alertDialogBuilder.setView(et);

        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The check counts raw characters, so whitespace-only text passes. Empty
                        // text shows the "agenda title required" error and does not call the
                        // listener.
                        if(et.getText().toString().length() > 0) {
                            // The text travels in the add-agenda button's tag. The listener is
                            // then told that button's id and the meeting id given by the caller.
                            v.setTag(et.getText().toString());
                            click.onClicked(v.getId(), _id, userViewHolder, position);
                        }
                        else
                            Constants.showError(v.getContext(), context.getResources().getString( R.string.agenda_title_required));
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Builds a popup with a single "cancel schedule" item. The item is recognised by comparing its
     * title with the same string resource.
     */
    public static void showPopup(View v, final String _id, final ClickListenerInterface.ClickListener click, final UserViewHolder userViewHolder, final int position) {
        final Context context = v.getContext();
        PopupMenu popup = new PopupMenu(context, v);
        popup.getMenu().add(context.getResources().getString(R.string.cancel_schedule));
        popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if(item.getTitle().equals(context.getResources().getString(R.string.cancel_schedule)))
                {
                    // Reports the choice with a fixed id of 1, not a view id, together with the
                    // meeting id, holder and position.
                    click.onClicked(1, _id, userViewHolder, position);
                }
                // Returning false tells PopupMenu that the item click was not consumed here.
                return false;
            }
        });
        popup.show();
    }

    /**
     * Note dialog. An existing note is parsed from HTML into the field, and on save the edited
     * text is converted back with Html.toHtml. Notes therefore round-trip as HTML, matching the
     * Html.fromHtml display in onBindViewHolder.
     */
    public static void addNote(final ClickListenerInterface.ClickListener click, final View view, final String _id, final UserViewHolder userViewHolder, final int position, final String note) {
        final Context context = view.getContext();
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(view.getContext());
        alertDialogBuilder.setMessage(context.getResources().getString(R.string.note));
        final EditText et = new EditText(context);
        et.setMaxHeight(540);
        et.setHint(context.getResources().getString(R.string.add_an_note_points));
        if(!Constants.TextUtils_isEmpty(note))
            et.setText(Html.fromHtml(note));
        alertDialogBuilder.setView(et);

        alertDialogBuilder.setPositiveButton(context.getResources().getString(R.string.save),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(et.getText().toString().length() > 0) {
                            // The HTML string is stored in the passed view's tag before onClicked.
                            // Whitespace-only input is accepted, while empty input shows the "note
                            // title required" error instead.
                            view.setTag(Html.toHtml(et.getText()));
                            click.onClicked(view.getId(), _id, userViewHolder, position);
                        }
                        else
                            Constants.showError(view.getContext(), context.getResources().getString( R.string.note_title_required));
                    }
                });
        // The Cancel button has an empty handler. AlertDialog closes itself when a button is
        // pressed, so the dialog just goes away.
        alertDialogBuilder.setNegativeButton(context.getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Returns the single item type for every position, whatever the data at that position.
     */
    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }

    /**
     * Holds the card's views. Row-independent setup (tints, tooltips, elevation) is done once in
     * the constructor, while per-row content is set in onBindViewHolder.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {

        public String agenda;
        public Button mAgenda;
        LinearLayout mLayAgenda;
        TextView mDate;
        LinearLayout mProgress;
        TextView mScheduledOn;
        TintImageView mProfileImageWith;
        TextView mTvNameWith;
        TextView mTvDesignationWith;
        TintImageView mProfileImageBy;
        TextView mTvNameBy;
        TextView mTvDesignationBy;
        LinearLayout mEmpNotes;
        LinearLayout mManNotes;
        Button mAddManNode;
        Button mAddAgenda;
        AdaptersMenuView menu;
        View circle;
        CardView indicator;

        /**
         * Looks up every view by id from lay_one_to_one_m and tints the three buttons with
         * MULTIPLY, which keeps each background's shading while shifting its color.
         */
        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener clickListener) {
            super(itemView, clickListener);

            mLayAgenda = itemView.findViewById(R.id.lay_agenda);

            mDate = itemView.findViewById(R.id.date);
            mProgress = itemView.findViewById(R.id.progress_view);
            mScheduledOn = itemView.findViewById(R.id.scheduled_on);
            mProfileImageWith = itemView.findViewById(R.id.profile_image_with);
            mTvNameWith = itemView.findViewById(R.id.tv_name_with);
            mTvDesignationWith = itemView.findViewById(R.id.tv_designation_with);
            mProfileImageBy = itemView.findViewById(R.id.profile_image_by);
            mTvNameBy = itemView.findViewById(R.id.tv_name_by);
            mTvDesignationBy = itemView.findViewById(R.id.tv_designation_by);
            mAgenda = itemView.findViewById(R.id.agenda);
            mEmpNotes = itemView.findViewById(R.id.emp_notes);
            mManNotes = itemView.findViewById(R.id.man_notes);
            mAddManNode = itemView.findViewById(R.id.add_man_node);
            mAddAgenda = itemView.findViewById(R.id.add_agenda);

            mAgenda.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.graph_orange_color), PorterDuff.Mode.MULTIPLY);
            mAddManNode.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);
            mAddAgenda.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.button_color), PorterDuff.Mode.MULTIPLY);

            // The agenda and note labels only show tooltips with fixed text, so their listeners
            // can be attached once here instead of on every bind.
            mAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                    public void onClick(View v) {
                    Constants.showToolTip(v, v.getContext().getResources().getString(R.string.not_shared_with_anyone));
                }
            });
            itemView.findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.showToolTip(v, v.getContext().getResources().getString(R.string.shared_with_entire_upline));
                }
            });
            mDate = (TextView) itemView.findViewById(R.id.date);
            mProgress = (LinearLayout) itemView.findViewById(R.id.progress_view);
            circle = itemView.findViewById(R.id.circle);
            // The circle uses SRC_ATOP, painting its background solid white, while the indicator
            // card is tinted with the month background color.
            circle.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
            indicator = itemView.findViewById(R.id.indicator);
            indicator.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.month_bgcolor), PorterDuff.Mode.MULTIPLY);
            // setElevation exists only from API 21, so older devices get the views without the
            // shadow.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mProfileImageWith.setElevation(2);
                mProfileImageBy.setElevation(2);
                circle.setElevation(4);
                indicator.setElevation(4);
            }
            menu = itemView.findViewById(R.id.pop_menu);
        }

        /**
         * Shows the progress strip while loading is true and hides it otherwise. The position
         * argument is not used here.
         */
        @Override
        public void handle(int postion, boolean loading) {
            if (loading)
                mProgress.setVisibility(View.VISIBLE);
            else
                mProgress.setVisibility(View.GONE);
        }
    }
}
