/*
 * Each stored punch is bound to a row that shows its time and a place string. The time goes
 * through Constants.timeStampToDate with the MMM_DD_HH_MM_A pattern. The place string is rebuilt
 * from the punch's stored JSON on every bind.
 */
package calnonex.android.act_attendance_components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;
import calnonex.android.customComponents.APIConstants;
import calnonex.android.customComponents.Constants;

/**
 * The punches stored on the device and not yet sent: the time of each (epoch seconds) and where it
 * was made, from the stored punch JSON (its address, else lat and lng).
 */
public class AdapterPendingPunches extends RecyclerView.Adapter<AdapterPendingPunches.PunchHolder> {
    private final Context context;
    /**
     * The list is stored by reference, not copied, so the row count follows it. The owner must
     * notify this adapter after changing the list.
     */
    private final ArrayList<LocationWithTime> list;

    public AdapterPendingPunches(Context context, ArrayList<LocationWithTime> list) {
        this.context = context;
        this.list = list;
    }

    static class PunchHolder extends RecyclerView.ViewHolder {
        TextView time, place;

        PunchHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
            place = itemView.findViewById(R.id.place);
        }
    }

    @NonNull
    @Override
    public PunchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PunchHolder(LayoutInflater.from(context).inflate(R.layout.adapt_pending_punch, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PunchHolder holder, int position) {
        LocationWithTime punch = list.get(position);
        holder.time.setText(Constants.timeStampToDate(punch.getTime(), Constants.MMM_DD_HH_MM_A));
        // If the data cannot be parsed, place stays empty while the row still shows its time.
        String place = "";
        try {
            JSONObject data = new JSONObject(punch.getData());
            // The address key wins whenever it is present, even if its value is blank. Otherwise
            // lat and lng are joined, so 12.5 and 77.25 give "12.5, 77.25". With neither key
            // present, the place is empty.
            place = data.has(APIConstants.LOCATIONS_C.address) ? data.optString(APIConstants.LOCATIONS_C.address)
                    : data.has(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.lat)
                    ? data.optDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.lat) + ", " + data.optDouble(APIConstants.FRAG_ATTENDANCE_CLOCK_INOUT_C.lng) : "";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        holder.place.setText(place);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
}
