/*
 * Reads one claim JSON object into string fields for display, filling in N_A or an empty string
 * when a key is missing. The constructor does all parsing in one pass: text fields come from
 * optString defaults or from getString with a catch, a combined amount label is built, proofs come
 * from the claim_proofs array, and the approver chain is read unless status is 2. The getters only
 * return what the constructor parsed, and nothing changes after construction.
 */
package calnonex.android.act_compensation;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import calnonex.android.customComponents.Constants;

public class ClaimsDetails {
    /**
     * amount is not read from the JSON; it is built from claim_amount and approved_amount as one
     * label.
     */
    String exp_type, claim_amount, approved_amount, bill_amount, bill_detail, amount, bill_no, claim_date, comment;
    ArrayList<ClaimProof> proofs = new ArrayList<>();
    String bill_date;
    int status;
    public static final String N_A = "N/A", RUPEE_SYMBOL = "\u20B9 ";
    JSONArray approver_chain;
    String _id;

    public String get_id() {
        return _id;
    }

    public String getExp_type() {
        return exp_type;
    }

    public String getBill_no() {
        return bill_no;
    }

    public String getAmount() {
        return amount;
    }

    public String getClaim_date() {
        return claim_date;
    }

    public String getBill_date() {
        return bill_date;
    }

    public ArrayList<ClaimProof> getProofs() {
        return proofs;
    }

    public int getStatus() {
        return status;
    }

    public JSONArray getApprover_chain() {
        return approver_chain;
    }

    public String getBill_amount() {
        return bill_amount;
    }

    public String getBill_detail() {
        return bill_detail;
    }

    public String getClaim_amount() {
        return claim_amount;
    }

    public String getApproved_amount() {
        return approved_amount;
    }

    public String getComment() {
        return comment;
    }

    public ClaimsDetails(JSONObject jsonObject) {
        this.exp_type = jsonObject.optString("expense_category_name", N_A);

        // No default is given here, so a missing key yields an empty string, which the checks
        // below test for.
        this.claim_amount = jsonObject.optString("claim_amount");

        this.approved_amount = jsonObject.optString("approved_amount");
        this.bill_amount = jsonObject.optString("bill_amount", N_A);
        this.bill_detail = jsonObject.optString("bill_detail", N_A);
        // If both checks pass, claim 500 and approved 450 give "₹ 500 / ₹ 450"; with no claim
        // amount but an approved one, the label becomes "N/A / ₹ 450".
        if (!Constants.TextUtils_isEmpty(claim_amount)) {
            this.amount = RUPEE_SYMBOL + claim_amount;
        } else {
            this.amount = "N/A";
        }
        if (!Constants.TextUtils_isEmpty(approved_amount)) {
            this.amount += " / " + RUPEE_SYMBOL + approved_amount;
        }


        this.bill_no = jsonObject.optString("bill_no", N_A);

        try {
            this.claim_date = jsonObject.getString("claim_date");
        } catch (JSONException e) {
            this.claim_date = N_A;
        }

        try {
            this.bill_date = jsonObject.getString("bill_date");
        } catch (JSONException e) {
            this.bill_date = N_A;
        }
        this.comment = jsonObject.optString("comment", "");

        // A parse failure at any entry ends the loop, but proofs already added stay. Each
        // ClaimProof reads its name from the claim object itself, under the entry's slug plus
        // "_name".
        try {
            JSONArray proofs = jsonObject.getJSONArray("claim_proofs");
            for (int i = 0; i < proofs.length(); i++) {
                JSONObject pr = proofs.getJSONObject(i);
                this.proofs.add(new ClaimProof(jsonObject, pr.getString("slug")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.status = jsonObject.optInt("status", 0);
        // For status 2 the approver chain is not read and stays null, so callers of
        // getApprover_chain must allow for null.
        if (this.status != 2) {
            try {
                this.approver_chain = jsonObject.getJSONArray("approver_chain");
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


        try {
            this._id = jsonObject.getString("_id");
        } catch (JSONException e) {
            this._id = "";
        }
    }

    /**
     * If the claim has no key for the slug plus "_name", name stays null.
     */
    class ClaimProof {
        public String slug, name;

        public ClaimProof(JSONObject jsonObject, String slug) {
            this.slug = slug;
            try {
                this.name = jsonObject.getString(slug + "_name");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
