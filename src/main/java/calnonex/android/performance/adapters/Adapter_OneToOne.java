/*
 * Binds a list of MeetingIndividual records to RecyclerView cards, each showing the person who
 * scheduled the meeting, the other attendee, the date and time, agenda items, and employee and
 * manager notes. onCreateViewHolder inflates one layout into a UserViewHolder, and
 * onBindViewHolder fills it from the item at that position, rebuilding the agenda and note
 * containers on every bind. User actions all go back through the shared click listener: agenda
 * cancel icons send "meetingId/agendaId", and the static addAgenda and addNote dialogs put the
 * entered text in the clicked view's tag before calling onClicked. After its own binding, each
 * bind call is also passed on to the base adapter.
 */
package calnonex.android.performance.adapters;

import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.peoples_frame_scroller.TintImageView;
import calnonex.android.performance.Components.MeetingIndividual;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class Adapter_OneToOne extends BaseRecyclerAdapter<MeetingIndividual> {
    /**
     * getViewType returns this value for every position, so onCreateViewHolder builds a
     * UserViewHolder for these rows and hands any other view type to the base adapter.
     */
    public final int VIEW_TYPE_ITEM = 0;

    int green_color, red_color, grey_color;


    public Adapter_OneToOne(RecyclerView rv, List<MeetingIndividual> data, BaseRecyclerAdapter.LoadNewData onLoadMore, ClickListenerInterface.ClickListener click) {
        super(rv, data, onLoadMore, false, click);
    }

    @Override
    public int getViewType(int position) {
        return VIEW_TYPE_ITEM;
    }


    public void setColors(int red, int green, int grey) {
        this.red_color = red;
        this.green_color = green;
        this.grey_color = grey;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_TYPE_ITEM) {
            // attachToRoot is false so the RecyclerView adds the view itself, while parent still
            // supplies the layout params used during inflation.
            View v = LayoutInflater.from(context).inflate(R.layout.lay_one_to_one, parent, false);
            vh = new UserViewHolder(v, click);
        } else {
            vh = super.onCreateViewHolder(parent, viewType);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof UserViewHolder) {
            final UserViewHolder userViewHolder = (UserViewHolder) holder;
            // The position indexes the adapter's data list directly, so it must be in range for
            // that list.
            MeetingIndividual meeting = data.get(position);

            // Visibility is set in both branches so a recycled holder never keeps the progress
            // overlay of the row it showed before.
            if (meeting.loading) {
                userViewHolder.mProgress.setVisibility(LinearLayout.VISIBLE);
            } else {
                userViewHolder.mProgress.setVisibility(LinearLayout.GONE);
            }

            // Tags are set on every bind so a recycled image view carries the scheduler id of the
            // current row, not an earlier one.
            userViewHolder.profile_image.setTag(meeting.schedule_by_details._id);
            userViewHolder.mProfileImageBy.setTag(meeting.schedule_by_details._id);

            // An empty picture URL skips loading and shows the default drawable instead.
            if (!Constants.TextUtils_isEmpty(meeting.schedule_by_details.profile_pic)) {
                // Each Picasso load has its own try block, so an exception thrown while starting
                // the first load does not skip the second.
                try {
                    Picasso.with(context)
                            .load(meeting.schedule_by_details.profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.profile_image);
                } catch (Exception e) {
                }
                try {
                    Picasso.with(userViewHolder.mProfileImageBy.getContext())
                            .load(meeting.schedule_by_details.profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.mProfileImageBy);
                } catch (Exception e) {
                }
            } else {
                // A recycled holder may still have a pending load from an earlier row; cancelling
                // it first stops that load from finishing later and replacing the default
                // drawable.
                Picasso.with(context).cancelRequest(userViewHolder.profile_image);
                Picasso.with(context).cancelRequest(userViewHolder.mProfileImageBy);
                userViewHolder.profile_image.setImageResource(R.drawable.dashboardprofile);
                userViewHolder.mProfileImageBy.setImageResource(R.drawable.dashboardprofile);
            }

            // The designation appears both in the chip and in the scheduler block, and both views
            // are shown or hidden together so they stay in step.
            if (!Constants.TextUtils_isEmpty(meeting.schedule_by_details.designation)) {
                userViewHolder.chip_data_2.setVisibility(TextView.VISIBLE);
                userViewHolder.chip_data_2.setText(meeting.schedule_by_details.designation);
                userViewHolder.mTvDesignationBy.setVisibility(TextView.VISIBLE);
                userViewHolder.mTvDesignationBy.setText(meeting.schedule_by_details.designation);
            } else {
                userViewHolder.chip_data_2.setVisibility(TextView.GONE);
                userViewHolder.mTvDesignationBy.setVisibility(TextView.GONE);

            }
            userViewHolder.chip_data_1.setText(meeting.schedule_by_details.full_name);
            userViewHolder.mTvNameBy.setText(meeting.schedule_by_details.full_name);

            userViewHolder.mProfileImageWith.setTag(meeting.schedule_with_details._id);

            // Same pattern as the scheduler image: load the attendee picture if present, otherwise
            // cancel any pending load and show the default drawable.
            if (!Constants.TextUtils_isEmpty(meeting.schedule_with_details.profile_pic)) {
                try {
                    Picasso.with(context)
                            .load(meeting.schedule_with_details.profile_pic)
                            .placeholder(R.drawable.dashboardprofile)
                            .into(userViewHolder.mProfileImageWith);
                } catch (Exception e) {
                }
            } else {
                Picasso.with(context).cancelRequest(userViewHolder.mProfileImageWith);
                userViewHolder.mProfileImageWith.setImageResource(R.drawable.dashboardprofile);
            }

            if (!Constants.TextUtils_isEmpty(meeting.schedule_with_details.designation)) {
                userViewHolder.mTvDesignationWith.setVisibility(TextView.VISIBLE);
                userViewHolder.mTvDesignationWith.setText(meeting.schedule_with_details.designation);
            } else {
                userViewHolder.mTvDesignationWith.setVisibility(TextView.GONE);

            }
            userViewHolder.mTvNameWith.setText(meeting.schedule_with_details.full_name);

            // Both stamps are divided by 1000 before formatting, with integer division dropping
            // the remainder, e.g. 1234567 becomes 1234.
            String date = Constants.timeStampToDate(meeting.schedule_date / 1000L, Constants.MMM_DD);
            String time = "";
            time = time + Constants.timeStampToDate(meeting.schedule_time / 1000L, Constants.HH_MM_A);


            // If the time string is empty, the separator is dropped; otherwise, with date D and
            // time T, mScheduledOn reads "D - T" and mDate shows D and T on two lines.
            userViewHolder.mScheduledOn.setText(date + (time.equals("") ? "" : " - " + time));
            userViewHolder.mDate.setText(date + (time.equals("") ? "" : "\n" + time));

            // agendasDescs must not be null here. An empty list replaces the container with a
            // no-data message; otherwise the container is cleared and one row is inflated per
            // item, because recycled holders still hold the rows of their previous item.
            if (meeting.agendasDescs.size() == 0) {
                addNoData(userViewHolder.mLayAgenda, context.getResources().getString(R.string.no_data_exists));
            } else if (meeting.agendasDescs.size() > 0) {
                userViewHolder.mLayAgenda.removeAllViews();
                for (int i = 0; meeting.agendasDescs.size() > i; i++) {

                    View agenda = View.inflate(context, R.layout.lay_agenda_item, null);

                    TextView title = (TextView) agenda.findViewById(R.id.agenda_info);
                    ImageView cancel = (ImageView) agenda.findViewById(R.id.cancel);
                    // The icon background is tinted white with SRC_ATOP, and elevation is set only
                    // on API 21 and above, where setElevation exists.
                    cancel.getBackground().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        cancel.setElevation(4);
                    }
                    MeetingIndividual.AgendasDesc description = meeting.agendasDescs.get(i);
                    // The tag joins the meeting id and the agenda id with a slash, e.g. meeting
                    // "m1" and agenda "a7" give "m1/a7"; the listener receives it as a string
                    // together with the icon's view id.
                    cancel.setTag(meeting._id + "/" + description._id);
                    cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The holder and the position captured at bind time are passed along,
                            // so the listener knows which row the removal came from.
                            click.onClicked(v.getId(), v.getTag().toString(), userViewHolder, position);
                        }
                    });
                    title.setText(description.agenda_title);
                    userViewHolder.mLayAgenda.addView(agenda);
                }
            }

            // When an employee note exists, the add button is hidden and a single row shows the
            // note, with its icon switched to an edit image. Clicking the icon reopens addNote
            // prefilled with the note text.
            if (meeting.employee_notes_desc != null) {
                userViewHolder.mAddEmpNode.setVisibility(Button.GONE);
                userViewHolder.mEmpNotes.removeAllViews();
                View empnote = View.inflate(context, R.layout.lay_agenda_item, null);
                TextView title = (TextView) empnote.findViewById(R.id.agenda_info);
                ImageView cancel = (ImageView) empnote.findViewById(R.id.cancel);
                cancel.setImageResource(R.drawable.ic_mode_edit_light);
                cancel.getBackground().setColorFilter(context.getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    cancel.setElevation(4);
                }
                cancel.setTag(meeting._id + "/" + meeting.employee_notes_desc._id);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The add button is passed instead of the icon, so onClicked gets the add
                        // button's id in both cases; the id "meetingId?note_id=noteId" is what
                        // distinguishes editing an existing note from adding a new one, which
                        // sends only the meeting id.
                        addNote(click, userViewHolder.mAddEmpNode,
                                meeting._id + "?note_id=" + meeting.employee_notes_desc._id,
                                userViewHolder, position, meeting.employee_notes_desc != null ? meeting.employee_notes_desc.note_title : "");

                    }
                });
                // Note titles are stored as HTML, because addNote saves them with Html.toHtml, so
                // they are rendered through Html.fromHtml here.
                title.setText(Html.fromHtml(meeting.employee_notes_desc.note_title));

                userViewHolder.mEmpNotes.addView(empnote);
            } else {
                addNoData(userViewHolder.mEmpNotes, "No Note Available");
                userViewHolder.mAddEmpNode.setVisibility(Button.VISIBLE);
            }

            // Manager notes are read-only: the icon is hidden and its listener does nothing, and
            // there is no add button for this section.
            if (meeting.manager_notes_desc != null) {
                userViewHolder.mManNotes.removeAllViews();
                View empnote = View.inflate(context, R.layout.lay_agenda_item, null);
                TextView title = (TextView) empnote.findViewById(R.id.agenda_info);
                ImageView cancel = (ImageView) empnote.findViewById(R.id.cancel);
                cancel.setVisibility(ImageView.GONE);
                cancel.setTag(meeting._id + "/" + meeting.manager_notes_desc._id);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
                title.setText(Html.fromHtml(meeting.manager_notes_desc.note_title));

                userViewHolder.mManNotes.addView(empnote);
            } else {
                addNoData(userViewHolder.mManNotes, "No Note Available");
            }
            // The add-agenda listener reads userViewHolder._id when clicked, so it always uses the
            // id from the most recent bind of this holder.
            userViewHolder.position = position;
            userViewHolder._id = meeting._id;
            userViewHolder.mAddAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addAgenda(click, v, userViewHolder._id, userViewHolder, position);
                }
            });
            userViewHolder.mAddEmpNode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addNote(click, v, meeting._id, userViewHolder, position, meeting.employee_notes_desc != null ? meeting.employee_notes_desc.note_title : "");
                }
            });
        }

        // The base adapter's bind runs for every holder, after this class has finished its own
        // binding.
        super.onBindViewHolder(holder, position);
    }

    /**
     * Clears the container before adding a centered, full-width message, so repeated binds of a
     * recycled holder never stack several messages or leave old rows behind.
     */
    public void addNoData(LinearLayout look, String message) {
        TextView no_data = new TextView(context);
        no_data.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        no_data.setText(message);
        no_data.setTextAlignment(TextView.TEXT_ALIGNMENT_CENTER);
        look.removeAllViews();
        look.addView(no_data);
    }


    /**
     * Looks up every child view of one card once, in the constructor, so binding only sets values
     * and never searches the view tree.
     */
    static class UserViewHolder extends AbstractRecyclerViewHolder {
        TintImageView profile_image;
        TextView chip_data_1;
        TextView chip_data_2;
        TextView mScheduledOn;
        LinearLayout mLayAgenda;

        TintImageView mProfileImageWith;
        TextView mTvNameWith;
        TextView mTvDesignationWith;

        TintImageView mProfileImageBy;
        TextView mTvNameBy;
        TextView mTvDesignationBy;
        public Button mAgenda;
        LinearLayout mEmpNotes;
        LinearLayout mManNotes;
        public String agenda;

        public String getAgenda() {
            return agenda;
        }

        Button mAddEmpNode;
        Button mAddAgenda;


        TextView mDate;
        LinearLayout mProgress;
        View circle;
        CardView indicator;


        /**
         * Shows or hides the row's progress overlay according to visible; the id argument is not
         * used.
         */
        @Override
        public void handle(int id, boolean visible) {

            if (visible) {
                mProgress.setVisibility(LinearLayout.VISIBLE);
            } else {
                mProgress.setVisibility(LinearLayout.GONE);
            }

        }

        public UserViewHolder(View v, ClickListenerInterface.ClickListener click) {
            super(v, click);
            profile_image = (TintImageView) v.findViewById(R.id.profile_image);
            chip_data_1 = (TextView) v.findViewById(R.id.chip_data_1);
            chip_data_2 = (TextView) v.findViewById(R.id.chip_data_2);
            mScheduledOn = (TextView) v.findViewById(R.id.scheduled_on);
            mLayAgenda = (LinearLayout) v.findViewById(R.id.lay_agenda);

            mProfileImageWith = (TintImageView) v.findViewById(R.id.profile_image_with);
            mTvNameWith = (TextView) v.findViewById(R.id.tv_name_with);
            mTvDesignationWith = (TextView) v.findViewById(R.id.tv_designation_with);
            mProfileImageBy = (TintImageView) v.findViewById(R.id.profile_image_by);
            mTvNameBy = (TextView) v.findViewById(R.id.tv_name_by);
            mTvDesignationBy = (TextView) v.findViewById(R.id.tv_designation_by);
            mAgenda = (Button) v.findViewById(R.id.agenda);
            mEmpNotes = (LinearLayout) v.findViewById(R.id.emp_notes);
            mManNotes = (LinearLayout) v.findViewById(R.id.man_notes);
            mAddEmpNode = (Button) v.findViewById(R.id.add_emp_node);
            mAddAgenda = (Button) v.findViewById(R.id.add_agenda);
            // MULTIPLY tints keep the shading of each button background while changing its color.
            // All resources are read through mAgenda's context, which belongs to the same inflated
            // card.
            mAgenda.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.graph_orange_color),
                    PorterDuff.Mode.MULTIPLY);

            mAddEmpNode.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.button_color),
                    PorterDuff.Mode.MULTIPLY);

            mAddAgenda.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.button_color),
                    PorterDuff.Mode.MULTIPLY);

            // The tooltip texts do not depend on the row, so these listeners are attached once per
            // holder rather than on every bind.
            mAgenda.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.showToolTip(view, "Private (not shared with anyone)");
                }
            });
            v.findViewById(R.id.note).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Constants.showToolTip(view, "Shared with all attendees of the 1:1 meeting, your entire upline and HR Admin");
                }
            });
            mDate = (TextView) v.findViewById(R.id.date);
            mProgress = (LinearLayout) v.findViewById(R.id.progress_view);

            circle = v.findViewById(R.id.circle);
            circle.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);

            indicator = (CardView) v.findViewById(R.id.indicator);
            indicator.getBackground().setColorFilter(mAgenda.getContext().getResources().getColor(R.color.month_bgcolor), PorterDuff.Mode.MULTIPLY);
            // Elevation needs API 21 or above; older versions show the views without shadows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                profile_image.setElevation((float) 2.0);
                mProfileImageWith.setElevation((float) 2.0);
                mProfileImageBy.setElevation((float) 2.0);
                circle.setElevation((float) 4.0);
                indicator.setElevation((float) 4.0);
            }
        }
    }


    /**
     * Shows a dialog with a single text field. On Save with non-empty text, it stores the text in
     * the view's tag and calls onClicked with the view's id, the given _id, the holder and the
     * position; the tag is the only way the text reaches the listener. Empty text shows an error,
     * and Cancel does nothing.
     */
    public static void addAgenda(final ClickListenerInterface.ClickListener click, final View view, final String _id, final UserViewHolder userViewHolder, final int position) {

        AlertDialog.Builder ad = new AlertDialog.Builder(view.getContext());
        ad.setMessage("Agenda");  // Set the dialog message
        // set the custom layout

        final EditText et = new EditText(view.getContext());

        // Caps the field height at 540 pixels so long input cannot stretch the dialog without
        // limit.
        et.setMaxHeight(540);
        et.setHint("Add an agenda point");
        ad.setView(et);


        ad.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                // Only the length is checked, so input made only of spaces, such as " ", still
                // counts as non-empty and is saved.
                if (et.getText().toString().length() > 0) {
                    view.setTag(et.getText().toString());
                    click.onClicked(view.getId(), _id, userViewHolder, position);
                } else {
                    Constants.showError(view.getContext(), "The Agenda Title field is required");
                }
            }
        });


        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });

        ad.create().show();
    }

    /**
     * Works like addAgenda, but the field is prefilled from the HTML note_title and the result is
     * converted with Html.toHtml, so edited notes keep the same HTML form that onBindViewHolder
     * renders with Html.fromHtml.
     */
    public static void addNote(final ClickListenerInterface.ClickListener click, final View view, final String _id, final UserViewHolder userViewHolder, final int position, String note_title) {

        AlertDialog.Builder ad = new AlertDialog.Builder(view.getContext());
        ad.setMessage("Note");  // Set the dialog message
        // set the custom layout

        final EditText et = new EditText(view.getContext());
        et.setMaxHeight(540);
        et.setHint("Add an Note points");
        // Callers pass "" when there is no note yet, which leaves the field empty with only the
        // hint showing.
        if (!Constants.TextUtils_isEmpty(note_title)) {
            et.setText(Html.fromHtml(note_title));

        }
        ad.setView(et);


        ad.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {
                if (et.getText().toString().length() > 0) {
                    // The tag holds the HTML form of the text, not the plain typed string, so the
                    // listener receives markup that wraps what the user entered.
                    view.setTag(Html.toHtml(et.getText()));
                    click.onClicked(view.getId(), _id, userViewHolder, position);
                } else {
                    Constants.showError(view.getContext(), "The Note Title field is required");
                }
            }
        });


        ad.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int arg1) {

            }
        });

        ad.create().show();
    }
}
