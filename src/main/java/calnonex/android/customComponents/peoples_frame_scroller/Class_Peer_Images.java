package calnonex.android.customComponents.peoples_frame_scroller;

/**
 * Pairs an image URL with a user id. Both are set in the constructor and read through getters.
 */
public class Class_Peer_Images {

    String url, UserId;


    public Class_Peer_Images(String url, String userId){
        this.url=url;
        this.UserId=userId;
    }


    public String getUrl() {
        return url;
    }

    public String getUserId() {
        return UserId;
    }
}
