/*
 * Holds at most one MediaPlayer, plus the latest surface from its child view. changeUrl releases
 * the old player, builds a new one and prepares it asynchronously, and onPrepared starts playback
 * and reports it. Surface callbacks and changeUrl both go through mSurface, so whichever happens
 * second joins the surface to the player. Callbacks from any player other than mPlayer are
 * ignored.
 */
package com.zalterix.sdk.live.player.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.io.IOException;

/**
 * Plays one stream URL at a time with the platform MediaPlayer. Type 1 draws the video on a
 * TextureView, any other type on a SurfaceView. The player does not wait for the surface: it is
 * attached whenever it exists, so playback and its reports go on without one.
 */
public class LivePlayerView extends FrameLayout implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    /**
     * Null before the first changeUrl and after a failed open, an error or onDestroyPlay.
     */
    private MediaPlayer mPlayer;
    /**
     * Latest surface from the child view, or null while none exists. It is kept so that a player
     * created later can be given it.
     */
    private Surface mSurface;
    private LivePlayerStatusListener mListener;

    public LivePlayerView(Context context, int type) {
        super(context);
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (type == 1) {
            TextureView textureView = new TextureView(context);
            textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
                @Override
                public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                    // This Surface is created here, so it is released here too, in
                    // onSurfaceTextureDestroyed.
                    attachSurface(new Surface(texture));
                }

                @Override
                public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
                }

                @Override
                public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                    // The surface is detached from the player before it is released, so the player
                    // never holds a released surface. Returning true lets the TextureView release
                    // the SurfaceTexture itself.
                    Surface surface = mSurface;
                    attachSurface(null);
                    if (surface != null) surface.release();
                    return true;
                }

                @Override
                public void onSurfaceTextureUpdated(SurfaceTexture texture) {
                }
            });
            addView(textureView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        } else {
            SurfaceView surfaceView = new SurfaceView(context);
            surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
                @Override
                public void surfaceCreated(SurfaceHolder holder) {
                    attachSurface(holder.getSurface());
                }

                @Override
                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                @Override
                public void surfaceDestroyed(SurfaceHolder holder) {
                    // The holder owns this surface, so it is only detached, not released.
                    attachSurface(null);
                }
            });
            addView(surfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
    }

    private void attachSurface(Surface surface) {
        mSurface = surface;
        if (mPlayer != null) mPlayer.setSurface(surface);
    }

    /** null unregisters. */
    public void registerLivePlayerStatusListener(LivePlayerStatusListener listener) {
        mListener = listener;
    }

    /**
     * Stops what plays now and opens url; the listener hears onLivePrepared once it plays, or
     * onLiveFailed if it cannot be opened.
     */
    public void changeUrl(String url) {
        // Releasing first keeps only one player alive and clears mPlayer before the new one is
        // stored.
        releasePlayer();
        MediaPlayer player = new MediaPlayer();
        mPlayer = player;
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        try {
            player.setDataSource(url);
            if (mSurface != null) player.setSurface(mSurface);
            // prepareAsync returns at once; the outcome arrives later in onPrepared or onError.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            releasePlayer();
            if (mListener != null) mListener.onLiveFailed();
        }
    }

    public boolean isPlayerPlaying() {
        return mPlayer != null && mPlayer.isPlaying();
    }

    /** Releases the player; nothing is reported afterwards until the next changeUrl. */
    public void onDestroyPlay() {
        releasePlayer();
    }

    private void releasePlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // A callback from a player that has since been replaced does not start playback or report.
        if (mp != mPlayer) return;
        mp.start();
        if (mListener != null) mListener.onLivePrepared();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mPlayer && mListener != null) mListener.onLiveCompleted();
    }

    /** The broken player is released, so isPlayerPlaying turns false. */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp != mPlayer) return true;
        // The broken player is released and mPlayer cleared, so the next changeUrl starts fresh.
        releasePlayer();
        if (mListener != null) mListener.onLiveFailed();
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }
}
