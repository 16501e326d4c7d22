package calnonex.android.community.create;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Spinner of the visibility types a new community can take, one name per row.
 */
public class Community_New_Adapter extends ArrayAdapter<String> {

    public Community_New_Adapter(Context context, ArrayList<String> data) {
        super(context, android.R.layout.simple_spinner_item, data);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
