/*
 * Shows a list of check-in records, each a JSON object, as rows with an address and a check-in
 * time, and opens a map app when a row is tapped. onBindViewHolder copies each record's latitude
 * and longitude into the row's ViewHolder, and the holder's click handler builds a geo URI from
 * those numbers and the address on screen.
 */
package calnonex.android.act_m_attendance.live_components;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.R;

public   class Status_CheckIn_Adapter extends RecyclerView.Adapter<Status_CheckIn_Adapter.ViewHolder> {

    JSONArray data;
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView address;
        public TextView time;
        public View v;
        /**
         * Set by onBindViewHolder on every bind, so a recycled holder always opens the coordinates
         * of the record it now shows.
         */
        double latitude, longitude;
        public ViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            this.v = v;
            address = (TextView) this.v.findViewById(R.id.text1);
            time = (TextView) this.v.findViewById(R.id.text2);
        }


        @Override
        public void onClick(View view) {

            // Locale.US makes the decimal separator a dot. For latitude 12.5 and longitude 77.25
            // this gives geo:12.500000,77.250000?q=12.5,77.25(address), because the query half
            // uses plain double-to-string.
            String map = "geo:" + String.format(Locale.US, "%f,%f", latitude, longitude) + "?q=" + latitude + "," + longitude + "(" + address.getText().toString() + ")";
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(map));

            view.getContext().startActivity(intent);
        }
    }

    Context context;


    public Status_CheckIn_Adapter(Context context, JSONArray data) {
        this.data = data;
        this.context = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.adap_checkin, parent, false);
        // This adapter hides the delete control of the shared row layout, so its rows offer no
        // delete.
        v.findViewById(R.id.menu_delete).setVisibility(View.GONE);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {


        JSONObject object = null;
        try {
            object = (JSONObject) data.get(position);
        } catch (JSONException e) {
        }

        // Missing keys fall back to localized placeholder text. Missing coordinates fall back to
        // 0, so the row still shows and a tap opens the map at 0,0.
        String address, time;
        try {
            address = object.getString("address");
        } catch (JSONException e) {
            address = context.getString(R.string.unknown_address);
        }
        try {
            time = object.getString("checkin_time");
        } catch (JSONException e) {
            time = context.getString(R.string.unknown_checkin_time);
        }
        try {
            holder.latitude = object.getDouble("latitude");
        } catch (JSONException e) {
            holder.latitude = 0;
        }
        try {
            holder.longitude = object.getDouble("longitude");
        } catch (JSONException e) {
            holder.longitude = 0;
        }
        holder.address.setText(address);
        holder.time.setText(time);
    }

    @Override
    public int getItemCount() {
        return data.length();
    }

}
