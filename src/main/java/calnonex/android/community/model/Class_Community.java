/*
 * Parses one community object from the server JSON into fields the community list reads. The
 * constructor compares the creator's id with the logged-in user id to decide admin status, and
 * adds the creator to the members array. Required keys throw JSONException when they are absent,
 * while the membership and request flags default to false.
 */
package calnonex.android.community.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Class_Community {

    private String comm_id;
    private boolean is_admin, is_member, is_requested;
    private String community_name;
    private String created_at;
    private int community_type;
    private JSONArray members, join_requests;
    private String description;
    private int count;

    public Class_Community(JSONObject community, String login_userid) throws JSONException {
        is_member = community.optBoolean("is_joined", false);
        // Admin means the creator's "_id" equals the given login id; a missing "created_by" object
        // throws, so such a community cannot be built.
        is_admin = community.getJSONObject("created_by").getString("_id").equals(login_userid);
        community_name = community.getString("community_name");
        community_type = community.getInt("community_type");
        count = community.getInt("count");
        members = community.getJSONArray("members");
        // Join requests are read only for admins, so for every other user getJoin_requests returns
        // null.
        if(is_admin()) {
            join_requests = community.getJSONArray("join_requests");
        }
        // The creator is appended after the members are read, so members always holds one more
        // entry than the server list, and count, read separately, is not adjusted.
        members.put(community.getJSONObject("created_by"));
        description = community.getString("description");
        comm_id = community.getString("_id");
        is_requested = community.optBoolean("is_requested", false);
        try{
            // Keeps only the text before the first space, so a timestamp with a time part shows
            // just its date part; a missing key lands in the catch and yields an empty string.
            created_at = community.getString("created_at").split(" ")[0];}
        catch(Exception e){
            created_at = "";
        }

    }

    public String getComm_id() {
        return comm_id;
    }

    public boolean is_admin() {
        return is_admin;
    }

    public boolean is_member() {
        return is_member;
    }

    public String getCommunity_name() {
        return community_name;
    }

    public int getCommunity_type() {
        return community_type;
    }

    public JSONArray getMembers() {
        return members;
    }

    public void setMembers(JSONArray members) {
        this.members = members;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean is_requested() {
        return is_requested;
    }

    public String getCreated_at() {
        return created_at;
    }

    /**
     * One-way switch used after a join request succeeds; nothing in the class sets it back to
     * false.
     */
    public void modifytoRequested(){
        is_requested = true;
    }

    public JSONArray getJoin_requests() {
        return join_requests;
    }
}
