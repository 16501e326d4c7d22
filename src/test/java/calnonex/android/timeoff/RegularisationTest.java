/*
 * Starts the regularisation form directly from an Intent carrying one attendance day, fills in
 * corrected times and a comment, and checks the JSON the form posts. The form is built with
 * Robolectric instead of through the attendance list, so the REQ_REG_DATE extra is its only input
 * from the caller.
 */
package calnonex.android.timeoff;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import calnonex.android.R;
import calnonex.android.act_attendance_components.ClassAttendanceStatus;
import calnonex.android.customComponents.Constants;
import calnonex.android.request_regularisation.Request_RegularisationBaseCustomJsonRequest;

/**
 * Regularising a day of the attendance list: the form is started as the list's regularise entry
 * starts it, with the day's status under REQ_REG_DATE.
 */
@RunWith(RobolectricTestRunner.class)
public class RegularisationTest extends TimeOffTestBase {

    @Test
    public void regularisingADayPostsItsCorrectedTimes() throws Exception {
        // Called for its side effects only. Its returned screen is unused, and the form below is
        // started on its own.
        open();
        ArrayList<ClassAttendanceStatus> days = new ArrayList<>();
        // The day has an in time but no out time, shown as "--", and is remarked absent.
        days.add(new ClassAttendanceStatus(new JSONObject("{\"date\":\"02/06/2031\",\"date_formated\":\"02/06/2031\",\"in_time\":\"09:40\",\"out_time\":\"--\",\"remark\":\"Absent\"}"), app));
        // setup() takes the activity through create, start and resume, so its views exist before
        // the wait below.
        Request_RegularisationBaseCustomJsonRequest form = Robolectric.buildActivity(Request_RegularisationBaseCustomJsonRequest.class,
                new Intent(app, Request_RegularisationBaseCustomJsonRequest.class).putExtra(Constants.REQ_REG_DATE, days)).setup().get();
        View full = form.findViewById(R.id.form_full_view);
        waitUntil(() -> full.getVisibility() == View.VISIBLE);
        ((TextView) form.findViewById(R.id.spinner_start_hour)).setText("09:00");
        ((TextView) form.findViewById(R.id.spinner_end_hour)).setText("18:00");
        ((EditText) form.findViewById(R.id.comment_text)).setText("Forgot to punch out");
        shadowOf(form).clickMenuItem(R.id.send);
        // The end time is the typed 18:00, read back from the first request_data entry. Category
        // c1 is not typed by the test.
        JSONObject body = new JSONObject(written("POST", "/timeattendance/employee/regularization").body);
        assertEquals("c1", body.getString("category"));
        assertEquals("18:00", body.getJSONArray("request_data").getJSONObject(0).getString("end_time"));
        assertEquals("Forgot to punch out", body.getString("comment"));
    }
}
