/*
 * Draws and manages one investment row of a chapter section. A proof row has declared and claimed
 * amounts plus file attachments; an other income row has a switch and a declared amount. Both
 * amount fields are clamped to the row's limit as the user types, and each change is reported
 * through UpdateInvestmentInterface so the host can refresh its totals. Saved values for the row's
 * tax_type prefill the fields. Attachments arrive later through setAttachments, after the row asks
 * its MultipleFileAttachRequestInterface for files. getKeyValue serves proof rows and getJSONData
 * serves other income rows, and each reads widgets that only its own kind of row creates.
 */
package calnonex.android.act_compensation.manage_tax.investments;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.doodle.android.chips.FlowLayout_AttachFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Class_KEY_Value_With_File;
import calnonex.android.customComponents.Constants;

public class View_Comp_Info_ChapterWise_Info implements MultipleFileAttachSetInterface {
    String name;
    /**
     * hasLimit is false when the row JSON has no readable integer limit, and that turns off
     * clamping. file_already_attached marks that saved proofs were loaded, and
     * file_already_attached_edited marks that the user has since cleared or replaced them.
     */
    boolean is_proof_type=true,hasLimit=true,file_already_attached=false,file_already_attached_edited=false;
    EditText amt_claimed, investments;
    String tax_type;
    int limit;
    ViewGroup attachment_lay;
    SwitchCompat declared_name;
    /**
     * Holds only the URIs of newly picked files; proofs already on the server are displayed but
     * never stored here.
     */
    ArrayList<Uri> attachments;
    FlowLayout_AttachFile file_name;
    MultipleFileAttachRequestInterface requestInterface;
    UpdateInvestmentInterface updateInvestment;

    /**
     * name and tax_type are required and throw if absent, while limit is optional.
     */
    public View_Comp_Info_ChapterWise_Info(String activity_name, JSONObject j, MultipleFileAttachRequestInterface fileAttachRequestInterface) throws JSONException {
        this.requestInterface = fileAttachRequestInterface;
        if (activity_name.equals("other_income_detail"))
            is_proof_type = false;

        name = j.getString("name");
        try {
            limit = j.getInt("limit");
        } catch (JSONException e) {
            hasLimit = false;
        }
        attachments = new ArrayList<>();
        tax_type = j.getString("tax_type");
    }

    public String getName() {
        return name;
    }

    public int getLimit() {
        return limit;
    }

    /**
     * Picks the layout by row kind, wires the listeners, then prefills from chapterwise_Values.
     * The order matters: the prefill sets text that fires the watchers, and the watchers call
     * updateInvestment, so that reference is assigned before any prefill runs.
     */
    public void addFormView(boolean EditBtnVisible, boolean AttachBtnVisible, ViewGroup v, UpdateInvestmentInterface updateInvestmentInterface, HashMap<String, JSONObject> chapterwise_Values) {
        View v1;
        if (is_proof_type) {
            v1 = View.inflate(v.getContext(), R.layout.adap_compensation_invest, null);
            amt_claimed = v1.findViewById(R.id.amt_claimed);
            attachment_lay = v1.findViewById(R.id.attachment_lay);
            file_name = attachment_lay.findViewById(R.id.file_name);
            attachment_lay.setVisibility(View.GONE);
            amt_claimed.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Clamping rewrites the text, which enters this watcher once more. With a
                    // limit of 150000, typing 200000 becomes 150000, and the second pass finds no
                    // excess and stops. A non-empty claimed amount reveals the attachment area;
                    // clearing the amount hides it.
                    String amount = amt_claimed.getText().toString();
                    amt_claimed.setError(null);
                    if (!Constants.TextUtils_isEmpty(amount)) {
                        long amt = Long.parseLong(amount);
                        if (hasLimit)
                            if (amt > getLimit())
                                amt_claimed.setText("" + getLimit());

                        attachment_lay.setVisibility(View.VISIBLE);
                    } else
                        attachment_lay.setVisibility(View.GONE);

                    updateInvestment.updateApproved();

                }
            });

        } else {
            v1 = View.inflate(v.getContext(), R.layout.adap_compensation_invest_checktype, null);
            declared_name = v1.findViewById(R.id.name);
        }

        ((TextView) v1.findViewById(R.id.name)).setText(getName());
        // Both layouts expose the declared amount under the same id, so the shared watcher below
        // works for either kind of row.
        investments = v1.findViewById(R.id.amt_declared);

        this.updateInvestment = updateInvestmentInterface;

        investments.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Applies the same clamp as the claimed field but reports to updateInvestments so
                // the declared total refreshes; empty text is left alone and still triggers the
                // refresh.
                String amount = investments.getText().toString();
                investments.setError(null);
                if (!Constants.TextUtils_isEmpty(amount)) {
                    long amt = Long.parseLong(amount);
                    if (hasLimit)
                        if (amt > getLimit())
                            investments.setText("" + getLimit());

                }
                updateInvestment.updateInvestments();
            }
        });

        if (is_proof_type) {
            // The declared amount is read-only when editing is off, and also for tax types 5 and
            // 58 whatever the permission.
            if (!EditBtnVisible || tax_type.equals("5") || tax_type.equals("58")) {
                v1.findViewById(R.id.amt_declared).setEnabled(false);
            }

            if (!AttachBtnVisible)
                v1.findViewById(R.id.amt_claimed).setEnabled(false);
            else {
                // Clearing drops the picked files and shows the placeholder. If saved proofs were
                // showing, the edited flag makes getKeyValue ask for their removal.
                v1.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (file_already_attached)
                            file_already_attached_edited = true;

                        initialiseAttachmentView(true);
                    }
                });

                // only ask for files while no attachment is shown
                attachment_lay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (requestInterface != null)
                            if(attachment_lay.findViewById(R.id.close).getVisibility()!= View.VISIBLE)
                            requestInterface.getAttachments(View_Comp_Info_ChapterWise_Info.this);
                    }
                });
            }
            // Every proof row starts in the empty attachment state; this call needs investments
            // already assigned for its context. Saved proofs loaded by the prefill below then
            // replace the placeholder.
            initialiseAttachmentView(true);

        } else {
            declared_name.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Toggling the switch enables or disables the declared amount.
                    investments.setEnabled(isChecked);
                }
            });
        }

        // With no saved entry for this tax id, the row stays blank.
        JSONObject ch = chapterwise_Values.get(tax_type);
        if (ch != null) {
            if (is_proof_type) {
                initialiseProofTypeClaims(v1, ch);
            } else {
                initialiseCheckTypeClaims(v1, ch);
            }
        }

        v.addView(v1);
    }


    /**
     * A blank declared amount counts as 0.
     */
    public long getInvestments() {
        if (!Constants.TextUtils_isEmpty(investments.getText().toString()))
            return Long.parseLong(investments.getText().toString());

        return 0;
    }

    /**
     * Only proof rows have a claimed field, so other income rows report 0.
     */
    public long getApproved() {
        if (is_proof_type)
            if (!Constants.TextUtils_isEmpty(amt_claimed.getText().toString()))
                return Long.parseLong(amt_claimed.getText().toString());

        return 0;
    }

    /**
     * Each key is read in its own try, so a missing key leaves only that field at its default. A
     * claimed amount of 0 or less is not shown and keeps the attachment area hidden.
     */
    private void initialiseProofTypeClaims(View v1, JSONObject ch) {
        try {
            investments.setText(ch.getString("amount_declared"));
        } catch (JSONException e) {
        }
        try {
            long amt = ch.getLong("amount_claimed");
            if (amt > 0) {
                ((EditText) v1.findViewById(R.id.amt_claimed)).setText("" + amt);
                attachment_lay.setVisibility(View.VISIBLE);
            }
        } catch (JSONException e) {
        }
        try {
            JSONArray attachments = ch.getJSONArray("investment_proofs");
            ArrayList<String> file_uri = new ArrayList<>();
            for (int a = 0; a < attachments.length(); a++) {
                try {
                    file_uri.add(attachments.getJSONObject(a).getString("proof_name"));
                } catch (JSONException e) {
                }
            }

            // Set whenever the saved entry has a proofs array, even an empty one, so a later clear
            // or pick marks the row as edited.
            file_already_attached = true;
            // Proof names that could not be read are skipped; if none remain, the placeholder is
            // shown and the clear button is hidden.
            if (file_uri.size() > 0) {
                v1.findViewById(R.id.close).setVisibility(View.VISIBLE);
                setProofs(file_uri);
            } else {
                v1.findViewById(R.id.close).setVisibility(View.GONE);
                setProofs(v1.getContext().getString(R.string.attach_files));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Restores the declared amount, and sets the switch from is_enable; a missing is_enable leaves
     * the switch as it was.
     */
    private void initialiseCheckTypeClaims(View v1, JSONObject ch) {
        try {
            investments.setText(ch.getString("amount_declared"));
        } catch (JSONException e) {
        }
        try {
            if (ch.getBoolean("is_enable"))
                declared_name.setChecked(true);
            else
                declared_name.setChecked(false);
        } catch (JSONException e) {
        }
    }

    /**
     * With reset set, clears the picked files and shows the attach placeholder. Without it, shows
     * any picked files by name with the clear button; an empty selection leaves the current
     * display unchanged.
     */
    private void initialiseAttachmentView(boolean reset) {

        if (reset) {
            attachments.clear();
            setProofs(investments.getContext().getString(R.string.attach_files));
            attachment_lay.findViewById(R.id.close).setVisibility(View.GONE);
        } else {
            if (attachments != null) {
                if (attachments.size() > 0) {
                    ArrayList<Uri> file_uri = new ArrayList<>(attachments);
                    ArrayList<String> list = new ArrayList<>();

                    for (int a = 0; a < file_uri.size(); a++) {
                        Uri uri = file_uri.get(a);
                        // Only the last path segment is shown, so a URI path /docs/rent.pdf
                        // appears as rent.pdf.
                        File file = new File(uri.getPath());
                        list.add(file.getName());
                    }

                    setProofs(list);

                    attachment_lay.findViewById(R.id.close).setVisibility(View.VISIBLE);
                }
            }
        }

    }

    /**
     * Works only for other income rows, since it reads the switch that those rows create. A
     * checked row with a blank amount marks the field with an error and yields null, which makes
     * the section's export null too. An unchecked blank row is accepted, and putting null leaves
     * amount_declared out of the object.
     */
    public JSONObject getJSONData() throws JSONException {
        JSONObject j = new JSONObject();
        j.put("is_enable", declared_name.isChecked());
        j.put("tax_id", tax_type);
        String amount_declared = investments.getText().toString();
        if (Constants.TextUtils_isEmpty(amount_declared))
            j.put("amount_declared", null);
        else
            j.put("amount_declared", amount_declared);

        if (Constants.TextUtils_isEmpty(amount_declared) && declared_name.isChecked()) {
            investments.setError(investments.getContext().getString(R.string.plase_fill_amount));
            return null;
        }
        return j;
    }

    /**
     * Works only for proof rows, since it reads the claimed field. Blank amounts are sent as the
     * literal string null rather than left out, and the proof entry is added only when new files
     * were picked, carrying their URI paths.
     */
    public ArrayList<Class_KEY_Value_With_File> getKeyValue() {
        ArrayList<Class_KEY_Value_With_File> j = new ArrayList<>();
        String amount_declared = investments.getText().toString();

        j.add(new Class_KEY_Value_With_File("tax_id",tax_type));

        if (Constants.TextUtils_isEmpty(amount_declared))
            j.add(new Class_KEY_Value_With_File("amount_declared","null"));
        else
            j.add(new Class_KEY_Value_With_File("amount_declared",amount_declared));

        amount_declared = amt_claimed.getText().toString();
        if (Constants.TextUtils_isEmpty(amount_declared))
            j.add(new Class_KEY_Value_With_File("amount_claimed","null"));
        else
            j.add(new Class_KEY_Value_With_File("amount_claimed",amount_declared));

        // existing proofs are dropped on the server only when they were replaced or cleared
        j.add(new Class_KEY_Value_With_File("remove_proof", file_already_attached && file_already_attached_edited));

        ArrayList<String> FileUri = new ArrayList<>();
        for (int i = 0; i < attachments.size(); i++) {
            FileUri.add(attachments.get(i).getPath());
        }
        if(FileUri.size()>0)
        j.add(new Class_KEY_Value_With_File("proof", FileUri,true));
        return j;
    }

    @Override
    public void setAttachments(ArrayList<Uri> attachments) {
        this.attachments.clear();
        this.attachments.addAll(attachments);
        if (file_already_attached)
            file_already_attached_edited = true;

        initialiseAttachmentView(false);
    }

    /**
     * Shows a single plain line; the attach placeholder uses it.
     */
    private void setProofs(String data) {
        file_name.removeAllViews();

        TextView t= new TextView(file_name.getContext());
        t.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        t.setText(data);

        file_name.addView(t);
    }

    /**
     * Adds one chip per name with a random colour, each channel between 50 and 199, and gray while
     * pressed; tapping a chip shows its full name in a toast. The colours change each time the
     * list is redrawn.
     */
    private void setProofs(ArrayList<String> data) {
        file_name.removeAllViews();
        Random random = new Random();
        float text_size= Constants.spToPixels(file_name.getContext(),5);

        for (int i = 0; i < data.size(); i++) {
            TextView t = new TextView(file_name.getContext());
            t.setText(data.get(i));
            t.setTextColor(Color.WHITE);
            t.setPadding(5,5,5,5);
            t.setGravity(Gravity.CENTER);
            t.setTextSize(text_size);
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Constants.Toast(v.getContext(),t.getText().toString());
                }
            });

            GradientDrawable shape_normal = new GradientDrawable();
            shape_normal.setShape(GradientDrawable.RECTANGLE);
            shape_normal.setColor(Color.argb(255, 50 + random.nextInt(150), 50 + random.nextInt(150), 50 + random.nextInt(150)));

            GradientDrawable shape_clicked = new GradientDrawable();
            shape_clicked.setShape(GradientDrawable.RECTANGLE);
            shape_clicked.setColor(Color.GRAY);

            StateListDrawable states = new StateListDrawable();
            states.addState(new int[]{android.R.attr.state_pressed}, shape_clicked);
            states.addState(new int[]{}, shape_normal);

            t.setBackground(states);

            file_name.addView(t);
        }
    }
}
