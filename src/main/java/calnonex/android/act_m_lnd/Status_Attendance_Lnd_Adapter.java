/*
 * Binds two parallel JSON arrays by position into a RecyclerView: row i shows dates[i] and, from
 * attendance[i], "Present" in green or "Absent" in red. The row count comes from dates alone, so
 * an attendance array shorter than dates makes optBoolean return false and the extra rows read
 * "Absent".
 */
package calnonex.android.act_m_lnd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.json.JSONException;

import calnonex.android.R;

public class Status_Attendance_Lnd_Adapter extends RecyclerView.Adapter<Status_Attendance_Lnd_Adapter.ViewHolder> {
	JSONArray dates, attendance;
	Context context;

	public Status_Attendance_Lnd_Adapter(Context context, JSONArray dates, JSONArray status) {
		this.dates = dates;
		this.attendance = status;
		this.context = context;
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v1 = LayoutInflater.from(context).inflate(R.layout.adap_attendance_status_lnd, viewGroup, false);
		return new ViewHolder(v1);
	}

	@Override
	public void onBindViewHolder(ViewHolder viewHolder, int i) {
		try {
			// If the entry cannot be read as a string, the error is only printed and the recycled
			// view keeps its previous text.
			viewHolder.text1.setText(dates.getString(i));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		viewHolder.text2.setText(attendance.optBoolean(i) ? "Present" : "Absent");
		viewHolder.text2.setTextColor(context.getResources().getColor(
				attendance.optBoolean(i) ? R.color.graph_green_color : R.color.graph_red_color));
	}

	@Override
	public int getItemCount() {
		return dates.length();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView text1, text2;

		public ViewHolder(View v1) {
			super(v1);

			text1 = (TextView) v1.findViewById(R.id.text1);
			text2 = (TextView) v1.findViewById(R.id.text2);
		}

		/**
		 * Left empty; the holder never registers itself as a click listener.
		 */
		@Override
		public void onClick(View v) {
		}
	}
}
