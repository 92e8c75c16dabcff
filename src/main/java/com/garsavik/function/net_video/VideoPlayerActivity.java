/*
 * Plays one video whose address arrives in the launching intent, showing a loading bar until
 * playback really moves. onCreate inflates the layout, makes both the back button and the video
 * container close the screen, hands the parsed address to the TZVideoView and starts it, then
 * registers this activity as the prepared listener. Once the player is prepared, onPrepared
 * attaches a buffering listener that hides the loading bar.
 */
package com.garsavik.function.net_video;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.GestureDetector;
import android.view.View;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.garsavik.base.BaseActivity;
import com.garsavik.function.R;

public class VideoPlayerActivity extends BaseActivity implements
        MediaPlayer.OnPreparedListener {
    private static final String TAG = "VideoPlayerActivity";

    private static final int TIME = 6868;

    /**
     * Static, so this value is shared by every instance of the activity and outlives any single
     * instance while the process runs.
     */
    private static int position;

    private static boolean backFromAD = false;

    private static int screenWidth = 0;

    private static int screenHeight = 0;

    private static int controlHeight = 0;

    private ImageButton net_video_back;

    // 记录是否为网络连接的视频还是本地的视频
    private boolean isOnline = true; // 默认为是网络的视频
    // 用来控制是否切换了视频---网络视频与本地视频与本地视频间的切换--这里默认为是切换了的
    private boolean isChangedVideo = true;

    private Uri videoListUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    // 播放视频的控件

    private VideoViewold net_videoplayer = null;
    private SeekBar net_video_seekbar = null; // 进度条
    private TextView durationTextView = null; // 剩余时间/总时长
    private TextView playedTextView = null; // 已经播放时长
    private GestureDetector mGestureDetector = null;
    private AudioManager mAudioManager = null;
    private int maxVolume = 0;
    private int currentVolume = 0;
    private ImageButton net_video_play = null;
    private ImageButton net_video_voice = null;
    private View controlView = null;
    private PopupWindow controler_pop = null;
    private SoundView mSoundView = null;
    private PopupWindow mSoundWindow = null;
    private boolean isControllerShow = true;

    private boolean isPaused = false;
    private boolean isFullScreen = false;
    private boolean isSilent = false;
    private boolean isSoundShow = false;

    ProgressBar net_video_progress;
    // 已经播放的时间
    private int playedTime;
    private boolean isstop = false;
    String video_url = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplayerfornet);
        findViewById(R.id.net_video_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        finish();
                    }
                });
        // The extra named video_url must be present, because Uri.parse throws a
        // NullPointerException when given null.
        video_url = getIntent().getStringExtra("video_url");
        videoplayer_progress = (ProgressBar) findViewById(R.id.videoplayer_progress);
        rela_video = (RelativeLayout) findViewById(R.id.rela_video);
        tz_videoview = (TZVideoView) findViewById(R.id.tz_videoview);
        Uri uri = Uri.parse(video_url);
        // 设置视频地址
        tz_videoview.setVideoURI(uri);
        tz_videoview.start();// 播放视频

        tz_videoview.requestFocus();
        // A tap anywhere on the video container finishes the activity, just as the back button
        // does.
        rela_video.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        // Through this listener onPrepared receives the MediaPlayer, the only place where
        // buffering progress is observed.
        tz_videoview.setOnPreparedListener(this);
    }

    /**
     * Assigned in onCreate from the layout; the buffering listener later reads the progress bar
     * and the video view, so onCreate must run first.
     */
    ProgressBar videoplayer_progress;
    TZVideoView tz_videoview;
    RelativeLayout rela_video;

    /**
     * Only installs the buffering listener. The loading bar stays visible until playback moves
     * past its first recorded position or the stream is fully buffered.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            // 记录第一次的播放进度，进度超过它后隐藏加载进度条
            int time_frist = -1;
            // time_frist uses -1 to mean no reading yet, so a baseline of 0 counts as valid. For
            // example, a first update reads 0 ms, making the baseline 0; a later update at 400 ms
            // hides the bar. If playback stays at 0 ms but percent reaches 100, the bar hides as
            // well.
            int currentPosition;

            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                currentPosition = tz_videoview.getCurrentPosition();// 获取当前播放时间
                // The first reading, in milliseconds, is kept as the baseline.
                if (time_frist < 0) {
                    time_frist = currentPosition;
                }
                // The bar hides once playback moves past the baseline or the stream is fully
                // buffered.
                if (currentPosition > time_frist || percent >= 100) {
                    videoplayer_progress.setVisibility(View.GONE);
                }
            }
        });
    }
}
