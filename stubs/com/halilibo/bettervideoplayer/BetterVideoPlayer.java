/*
 * Stand-in for the BetterVideoPlayer view of the com.halilibo.bettervideoplayer library, which no
 * registry here serves: just the members that MainActivity and CatchMediaPlayer call. It plays
 * through android.media.MediaPlayer onto a surface it holds, and shows no controls of its own.
 */
package com.halilibo.bettervideoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

public class BetterVideoPlayer extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {
    private final MediaPlayer mPlayer = new MediaPlayer();
    private final GestureDetector mGestures;
    private final AudioManager mAudio;
    private BetterVideoCallback mCallback;
    private boolean mAutoPlay;
    private boolean mPrepared;
    /** Milliseconds that a double tap seeks; 0 while double taps are off. */
    private int mDoubleTapSeek;
    /** The window whose brightness a swipe sets; null while swipes are off. */
    private Window mWindow;
    private int mSwipeStartPosition;
    private float mSwipeStartBrightness;
    private int mSwipeStartVolume;

    /**
     * Only this constructor exists, and attrs goes no further than FrameLayout, so custom layout
     * attributes that the library's view reads have no effect here.
     */
    public BetterVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mAudio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        mGestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                if (mPrepared) {
                    mSwipeStartPosition = mPlayer.getCurrentPosition();
                }
                if (mWindow != null) {
                    float brightness = mWindow.getAttributes().screenBrightness;
                    mSwipeStartBrightness = brightness < 0 ? 0.5f : brightness;
                    mSwipeStartVolume = mAudio.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (mDoubleTapSeek == 0 || !mPrepared) {
                    return false;
                }
                seekTo(mPlayer.getCurrentPosition() + (e.getX() > getWidth() / 2f ? mDoubleTapSeek : -mDoubleTapSeek));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent down, MotionEvent e, float distanceX, float distanceY) {
                if (mWindow == null) {
                    return false;
                }
                float dx = (e.getX() - down.getX()) / getWidth();
                float dy = (down.getY() - e.getY()) / getHeight();
                if (Math.abs(dx) > Math.abs(dy)) {
                    // A swipe across the whole width seeks through the whole video.
                    seekTo(mSwipeStartPosition + (int) (dx * mPlayer.getDuration()));
                } else if (down.getX() < getWidth() / 2f) {
                    WindowManager.LayoutParams attributes = mWindow.getAttributes();
                    attributes.screenBrightness = Math.max(0.01f, Math.min(1f, mSwipeStartBrightness + dy));
                    mWindow.setAttributes(attributes);
                } else {
                    int max = mAudio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    int volume = Math.max(0, Math.min(max, mSwipeStartVolume + Math.round(dy * max)));
                    mAudio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
                }
                return true;
            }
        });
    }

    public void setCallback(BetterVideoCallback callback) {
        mCallback = callback;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
    }

    /** This player shows no controls of its own, so there are none to hide. */
    public void hideControls() {
    }

    public void enableDoubleTapGestures(int seconds) {
        mDoubleTapSeek = seconds * 1000;
    }

    public void enableSwipeGestures(Window window) {
        mWindow = window;
    }

    public void setSource(Uri source) {
        mCallback.onPreparing(this);
        try {
            mPlayer.setDataSource(getContext(), source);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            mCallback.onError(this, e);
        }
    }

    private void start() {
        mPlayer.start();
        mCallback.onStarted(this);
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            mCallback.onPaused(this);
        }
    }

    private void seekTo(int position) {
        if (mPrepared) {
            mPlayer.seekTo(Math.max(0, Math.min(mPlayer.getDuration(), position)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mGestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        mCallback.onPrepared(this);
        if (mAutoPlay) {
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        mCallback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        mCallback.onError(this, new Exception("Playback error " + what + " (" + extra + ")"));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        mCallback.onBuffering(percent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mPlayer.setDisplay(null);
    }
}
