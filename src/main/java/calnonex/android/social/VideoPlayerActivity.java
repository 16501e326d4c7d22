/*
 * Plays a post's video full screen. The URI string from EXTRA_PARAM is loaded into a VideoView,
 * which gets an anchored MediaController for play, pause and seek, and playback is asked to start
 * at once.
 */
package calnonex.android.social;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.google.android.gms.analytics.HitBuilders;

import calnonex.android.R;
import calnonex.android.customComponents.Constants;
import calnonex.android.customComponents.TrackerActivity;

/**
 * Plays the video of a post, whose address comes in EXTRA_PARAM.
 */
public class VideoPlayerActivity extends TrackerActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = (VideoView) findViewById(R.id.video);
        MediaController controller = new MediaController(this);
        // Anchoring puts the control bar over the video view.
        controller.setAnchorView(videoView);
        videoView.setMediaController(controller);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra(Constants.EXTRA_PARAM)));
        // Called before the video is prepared; VideoView begins playing as soon as preparation
        // finishes.
        videoView.start();
    }

    @Override
    public void trackerCode() {
        mTracker.setScreenName(getCompanyName() + " Screen: Video Player");
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
