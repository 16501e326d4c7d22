/*
 * Shows each employee's result for one training in one of three card layouts: marks secured
 * against a total, an attendance count, or a certificate link. training_type picks the layout for
 * the whole list, not per row. Each bind reads the row's JSONObject for its employee_detail object
 * plus the fields that layout needs. Attendance cards report a tap anywhere on the card, and
 * certificate cards report taps on the certificate area; both pass the ClickListener the value
 * stored in the holder's _id.
 */
package calnonex.android.act_m_lnd;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.recyclerViewComponents.AbstractRecyclerViewHolder;
import calnonex.android.recyclerViewComponents.BaseRecyclerAdapter;
import calnonex.android.recyclerViewComponents.ClickListenerInterface;

public class AdapterMlndAttendanceDetails extends BaseRecyclerAdapter<JSONObject> {

    public final int VIEW_TYPE_ITEM;
    public final int VIEW_TYPE_ITEM_ATTENDANCE;
    public final int VIEW_TYPE_ITEM_CERTIFICATE;

    List<JSONObject> mainData;
    String total_marks;
    int training_type = 0;
    int green_color,red_color,orange_color;
    public AdapterMlndAttendanceDetails(RecyclerView recyclerView,
                       List<JSONObject> data,
                       LoadNewData callback,
                       ClickListenerInterface.ClickListener click) {
        super(recyclerView, data, callback, false, click);
        VIEW_TYPE_ITEM = 0;
        VIEW_TYPE_ITEM_ATTENDANCE = 1;
        VIEW_TYPE_ITEM_CERTIFICATE = 2;
    }

    @Override
    public int getViewType(int position) {
        // Every position gets the same type: 0 is marks, 1 is attendance and 2 is certificate. Any
        // other value returns -1, which matches none of the three and falls through to the base
        // adapter in onCreateViewHolder.
        if(training_type==0) {
            return VIEW_TYPE_ITEM;
        }else if(training_type==1){
            return VIEW_TYPE_ITEM_ATTENDANCE;
        }else if(training_type==2){
            return VIEW_TYPE_ITEM_CERTIFICATE;
        }
        return -1;
    }

    public void setColors(int green,int red,int orange) {
        green_color = green;
        red_color = red;
        orange_color = orange;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_ITEM) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_mlnd_marks, parent, false);
            return new UserViewHolder(view, click);
        }else if (viewType == VIEW_TYPE_ITEM_ATTENDANCE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_mlnd_attendance, parent, false);
            return new UserViewHolderAttendance(view, click);
        }else if (viewType == VIEW_TYPE_ITEM_CERTIFICATE) {
            View view = LayoutInflater.from(context).inflate(R.layout.adapt_card_mlnd_certificate, parent, false);
            return new UserViewHolderCertificate(view, click);
        } else {
            return super.onCreateViewHolder(parent, viewType);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof UserViewHolder) {
            JSONObject data =  this.data.get(position);
            UserViewHolder holder1 = (UserViewHolder) holder;
            // getJSONObject throws when employee_detail is missing; the stack trace is printed,
            // the rest of this block is skipped, and binding continues with the marks line and the
            // position.
            try {

                JSONObject employee_detail = data.getJSONObject("employee_detail");
                holder1.employee_name.setText(employee_detail.optString("full_name"));
                holder1.employee_code.setText(employee_detail.optString("emp_code"));
                holder1._id = data.optString(employee_detail.optString("_id"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // total_marks is appended as held, so setTotal_marks should run before binding, and a
            // null field prints the text "null". For example, training_marks 18 with total_marks
            // "25" shows "18/25", while a missing training_marks gives "/25".
            holder1.marks_secured.setText(data.optString("training_marks")+"/"+total_marks);
            holder1.position = position;
        }else if(holder instanceof UserViewHolderAttendance){
            JSONObject data =  this.data.get(position);
            UserViewHolderAttendance holder1 = (UserViewHolderAttendance) holder;
            try {
                JSONObject employee_detail = data.getJSONObject("employee_detail");
                holder1.employee_name.setText(employee_detail.optString("full_name"));
                holder1.employee_code.setText(employee_detail.optString("emp_code"));
                // Each element is one session, true when attended, e.g. [true, false, true] shows
                // "2/3". A non-boolean element makes getBoolean throw, which leaves the count text
                // and _id unset for this bind.
                JSONArray attendance = employee_detail.getJSONArray("attendance");
                int count = 0, present = 0;
                for(int i =0,j=attendance.length();i<j;i++){
                    if(attendance.getBoolean(i)){
                        ++present;
                    }
                    count++;
                }
                holder1.trainings_attended.setText(present+"/"+count);
                // This _id is what a tap on the attendance card reports.
                holder1._id = employee_detail.optString("_id");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder1.position = position;
        }else if(holder instanceof UserViewHolderCertificate){
            JSONObject data =  this.data.get(position);
            UserViewHolderCertificate holder1 = (UserViewHolderCertificate) holder;
            try {
                JSONObject employee_detail = data.getJSONObject("employee_detail");
                holder1.employee_name.setText(employee_detail.optString("full_name"));
                holder1.employee_code.setText(employee_detail.optString("emp_code"));
                // A missing certificate_letter object counts as an empty certificate path.
                JSONObject certificate_letter = data.optJSONObject("certificate_letter");
                // An empty path hides the certificate area with INVISIBLE, which still reserves
                // its space in the layout.
                String link = certificate_letter == null ? "" : certificate_letter.optString("certificate_letter_path");
                if(Constants.TextUtils_isEmpty(link))
                    holder1.certificate.setVisibility(View.INVISIBLE);
                else
                    holder1.certificate.setVisibility(View.VISIBLE);
                // Here _id holds the certificate path rather than an employee id, so a certificate
                // tap hands the path to the listener.
                holder1._id = link;
            } catch (JSONException e) {
                e.printStackTrace();
            }
            holder1.position = position;
        }
        // Runs for every holder type, after the type-specific fields are set.
        super.onBindViewHolder(holder, position);
    }



    public void setMainData(List<JSONObject> data) {
        mainData = new ArrayList<>();
        mainData.addAll(data);
    }

    /**
     * Changing this switches the layout of every row, because getViewType reads it on each call.
     */
    public void setTraining_type(int training_type) {
        this.training_type = training_type;
    }

    public void setTotal_marks(String total_marks) {
        this.total_marks = total_marks;
    }

    static class UserViewHolder extends AbstractRecyclerViewHolder {

        TextView employee_name,employee_code,marks_secured;

        public UserViewHolder(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            employee_name = itemView.findViewById(R.id.employee_name);
            employee_code = itemView.findViewById(R.id.employee_code);
            marks_secured = itemView.findViewById(R.id.marks_secured);

        }

        @Override
        public void handle(int id, boolean selected) {

        }
    }

    static class UserViewHolderAttendance extends AbstractRecyclerViewHolder {

        TextView employee_name,employee_code,trainings_attended;

        public UserViewHolderAttendance(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            employee_name = itemView.findViewById(R.id.employee_name);
            employee_code = itemView.findViewById(R.id.employee_code);
            trainings_attended = itemView.findViewById(R.id.trainings_attended);
            // The whole card is clickable and always reports R.id.trainings_attended as the id,
            // whichever child was touched.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(R.id.trainings_attended,_id,UserViewHolderAttendance.this,position);
                }
            });
        }

        @Override
        public void handle(int id, boolean selected) {

        }
    }

    static class UserViewHolderCertificate extends AbstractRecyclerViewHolder {

        TextView employee_name,employee_code;
        LinearLayout certificate;
        public UserViewHolderCertificate(View itemView, ClickListenerInterface.ClickListener click) {
            super(itemView, click);
            employee_name = itemView.findViewById(R.id.employee_name);
            employee_code = itemView.findViewById(R.id.employee_code);
            certificate = itemView.findViewById(R.id.certificate);
            // Reports the fixed R.id.certificate id together with the path stored in _id; the area
            // is invisible when that path is empty.
            certificate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    click.onClicked(R.id.certificate,_id,UserViewHolderCertificate.this,position);
                }
            });
        }

        @Override
        public void handle(int id, boolean selected) {

        }
    }

}
