/*
 * Drives a MediaPlayerProxy through the playback states kept by BaseMediaPlayer and supplies the
 * hooks the base class calls. preparePlayer builds the proxy, attaches listeners, sets the data
 * source and display, and starts preparing asynchronously. onPrepared then applies a pending seek,
 * stays paused, or plays. Seeks asked for before the player is ready wait in mSeekWhenPrepared,
 * and internalRelease returns everything to IDLE. Proxy-specific listeners are kept by their
 * setters and given to a player only in setMediaListener.
 */
package com.youku.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.youku.player.goplay.Profile;
import com.youku.player.plugin.fullscreen.PluginFullScreenPlay;
import com.youku.player.tools.F;
import com.youku.player.tools.Logger;
import com.youku.uplayer.MediaPlayerProxy;
import com.youku.uplayer.OriginalMediaPlayer;

/*
 * 基于MediaPlayerProxy的播放器，控制播放的流程
 */ 

public class SoftPlayer extends BaseMediaPlayer {
    
    private OriginalMediaPlayer.OnADPlayListener mADPlayListener;
    private OriginalMediaPlayer.OnCurrentPositionUpdateListener mOnCurrentPositionUpdateListener;
    private OriginalMediaPlayer.OnLodingStatusListener mOnLodingStatusListener;

    private OriginalMediaPlayer.OnADCountListener mOnADCountListener;
    private OriginalMediaPlayer.OnRealVideoStartListener mOnRealVideoStartListener;

    /**
     * Creates the single instance on first call and keeps it in the inherited static mediaPlayer;
     * synchronized so two first calls at once cannot build two players.
     */
    public static synchronized BaseMediaPlayer getInstance() {
        if (mediaPlayer== null) {
            mediaPlayer = new SoftPlayer();
        }
        return mediaPlayer;
    }
 
    @Override
    protected void internalSeekTo(int msec) {
        try {
            // Seeks at once when the player is playing, paused or already seeking. From IDLE it
            // starts playback and keeps the target; during PREPARE it only keeps the target for
            // onPrepared. Other states drop the request.
            if (mCurrentState == STATE.PLAY
            || mCurrentState == STATE.PAUSE) {
                mCurrentPlayer.seekTo(msec);
                mCurrentState = STATE.SEEK_TO;
                mDefaultPlayerState = STATE.SEEK_TO;
            } else if (mCurrentState == STATE.IDLE) {
                play();
                // Set after play() because preparePlayer resets mSeekWhenPrepared to 0, so a value
                // stored earlier would be lost if play reaches preparePlayer.
                mSeekWhenPrepared = msec;
            } else if(mCurrentState == STATE.PREPARE) {
                mSeekWhenPrepared = msec;
            } else if(mCurrentState == STATE.SEEK_TO) {
                mCurrentPlayer.seekTo(msec);
                mCurrentState = STATE.SEEK_TO;
                mDefaultPlayerState = STATE.SEEK_TO;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void internalRelease() {
        try {
            // States are reset before release, so the object reports IDLE even if release throws.
            mDefaultPlayerState = STATE.IDLE;
            mCurrentState = STATE.IDLE;
            if (null != mCurrentPlayer) {
                mCurrentPlayer.release();
                mCurrentPlayer = null;
            }
            PluginFullScreenPlay.isNotNeedChangeSize = false;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected MediaPlayer getCurrentPlayer() {
        return mCurrentPlayer;
    }

    /*
     * 正式准备视频播放的方法
     */ 
    @Override
    protected void internalPrepare() {
        if(mSurfaceHolder != null){
            if (onSwitchListener != null) {
                onSwitchListener.onSmall(mSurfaceHolder);
            }
            mCurrentState = STATE.IDLE;
            play();
            this.internalPrepared = true;
        }else{
            // Preparation needs mSurfaceHolder for setDisplay, so without one this posts message 0
            // to mHandler after 1000 ms instead.
            mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    protected void preparePlayer() throws Exception {
            // Clears any pending seek left from an earlier video before a new player is built.
            mSeekWhenPrepared = 0;
            if (onSwitchListener != null) {
                // 切换界面
                onSwitchListener.onLarge(mSurfaceHolder, 0, 0);
            }
            // Order matters here: the new proxy gets its listeners before setDataSource, and the
            // data source, display and audio stream type are all set before prepareAsync, as
            // Android's MediaPlayer state model requires.
            mCurrentPlayer = initDefaultPlayer();
            // 设置监听
            setMediaListener(mCurrentPlayer);
            // 赋值
            mCurrentPlayer.setDataSource(getDataSource());
            // 设置视频的holder
            mCurrentPlayer.setDisplay(mSurfaceHolder);

            mCurrentPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mCurrentPlayer.setScreenOnWhilePlaying(true);
            mCurrentPlayer.prepareAsync();

            // PREPARE is recorded only after prepareAsync returns; an exception from any step goes
            // to the caller and leaves the state unchanged.
            mDefaultPlayerState = STATE.PREPARE;
    }

    @Override
    protected boolean isBackgroundMediaPlayer(MediaPlayer mp) {
        return false;
    }

    @Override
    protected void onPrepared(MediaPlayer mp) {
        mCurrentPlayer = mp;
        mCurrentState = STATE.PREPARED;
        // A seek kept from IDLE or PREPARE is applied here: with 30000 stored, the player seeks to
        // 30000 ms, enters SEEK_TO, and the stored value resets to 0. The explicit start happens
        // only when Profile.playerType is PLAYER_OUR.
        if (mSeekWhenPrepared > 0) {
            if (Profile.playerType == Profile.PLAYER_OUR) {
            	mCurrentPlayer.start();
            }
            mCurrentState = SoftPlayer.STATE.SEEK_TO;
            mCurrentPlayer.seekTo(mSeekWhenPrepared);
            mSeekWhenPrepared = 0;
        } else if (mTargetState == STATE.PAUSE) {
            mCurrentState = SoftPlayer.STATE.PAUSE;
        } else {
            play();
        }
    }

    @Override
    protected void internalPause() {
        try {
            // The loading listener is told that loading ended before the player pauses.
            if (onLoadingListener != null) {
                onLoadingListener.onLoaded();
            }
            mCurrentState = STATE.PAUSE;
            mCurrentPlayer.pause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void playCallback() {
    }

    @Override
    public int getRealPosition() {
        // Returns 0 when there is no player or when reading the position throws.
        if (mCurrentPlayer != null) {
            int position = 0;
            try {
                position = mCurrentPlayer.getCurrentPosition();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return position;
        }
        return 0;
    }

    @Override
    protected MediaPlayer initDefaultPlayer() {
        return new MediaPlayerProxy();
    }

    @Override
    protected String getDataSource() {
        // Starts from videoInfo's URL, or an empty string; for Profile.from 2 or 3 the URL is then
        // passed through F.getFinnalUrl with an empty second argument.
        String videoUrl = "";
        if (videoInfo != null) {
            videoUrl = videoInfo.getUrl();
        }
        if (Profile.from == 2 ||
            Profile.from == 3) {
            videoUrl = F.getFinnalUrl(videoUrl, "");
        }
        return videoUrl;
    }

    @Override
    protected void onPlayError() {
        if (mOnErrorListener != null) {
            // Reports a fixed what and extra of 1 and 1 against the current player.
            mOnErrorListener.onError(mCurrentPlayer, 1, 1);
        }

    }

    @Override
    protected boolean onPlayerError(MediaPlayer mp, int what, int extra) {
        // Counts the error and passes its code to fireError. Returning true marks the error as
        // handled under MediaPlayer's error-callback contract, which stops the completion listener
        // from also firing.
        onErrorCount++;
        fireError(mCurrentPlayer, what);
        return true;
    }
    
    public void setVideoOrientation(int orientation) throws IllegalStateException
    {
        // Relies on mCurrentPlayer being the MediaPlayerProxy built by initDefaultPlayer.
        if (mCurrentPlayer != null) {
            ((MediaPlayerProxy) mCurrentPlayer).setVideoOrientation(orientation);
        }
    }
    
    public void changeVideoSize(int width,int height) {
        try
        {
            // Unlike setVideoOrientation, this checks the type first and logs any failure instead
            // of throwing.
            if (mCurrentPlayer!=null && (mCurrentPlayer instanceof MediaPlayerProxy)) {
                ((MediaPlayerProxy)mCurrentPlayer).changeVideoSize(width, height);
            }
        }catch(Exception e) {
            Logger.e("SoftPlayer.changeVideoSize", e.toString());
        }
    }
    
    public boolean getTimeOut() {
        // True once the inherited timeout counter reaches 1.
        return (timeout>=1);
    } 
    
    protected void onADStartPlaying() {
        // The ad start and end callbacks are held back while the inherited error flag is set.
        if(!error) {
            if(null!=mADPlayListener) {
                mADPlayListener.onStartPlayAD();
            }
            if (onLoadingListener != null) {
            }
        }
    }
    
    protected void onADEndPlaying() {
        if(!error) {
            if(null!=mADPlayListener) {
                mADPlayListener.onEndPlayAD();
            }
        }
    }
    
    /**
     * The listener setters only store the listener; it reaches a player the next time
     * setMediaListener runs, so set them before preparePlayer.
     */
    public void setOnADPlayListener(OriginalMediaPlayer.OnADPlayListener listener) {
        mADPlayListener = listener;
    }
    
    public void setUplayerOnCurrentPositionUpdateListener(OriginalMediaPlayer.OnCurrentPositionUpdateListener listener) {
        this.mOnCurrentPositionUpdateListener = listener;
    }
    
    public void setOnLodingStatusListener(OriginalMediaPlayer.OnLodingStatusListener listener) {
        mOnLodingStatusListener = listener;
    }
    
    public void setOnADCountListener(OriginalMediaPlayer.OnADCountListener listener) {
        mOnADCountListener = listener;
    }
    
    public void setOnRealVideoStartListener(OriginalMediaPlayer.OnRealVideoStartListener listener) {
        mOnRealVideoStartListener = listener;
    }
    
    @Override
    public void setMediaListener(MediaPlayer mp) {
        super.setMediaListener(mp);
        // The five proxy-specific listeners, null ones included, go only to MediaPlayerProxy
        // instances, after the base listeners are set.
        if(mp instanceof MediaPlayerProxy) {
            ((MediaPlayerProxy)mp).setOnADPlayListener(mADPlayListener);
            ((MediaPlayerProxy)mp).setOnADCountListener(mOnADCountListener);
            ((MediaPlayerProxy)mp).setOnRealVideoStartListener(mOnRealVideoStartListener);
            ((MediaPlayerProxy)mp).setOnLodingStatusListener(mOnLodingStatusListener);
            ((MediaPlayerProxy)mp).setOnCurrentPositionUpdateListener(mOnCurrentPositionUpdateListener);
        }
    }
    
    @Override
    public void clearListener() {
        // After this, the next setMediaListener passes nulls for all five proxy listeners.
        super.clearListener();
        this.mADPlayListener = null;
        this.mOnADCountListener = null;
        this.mOnLodingStatusListener = null;
        this.mOnCurrentPositionUpdateListener = null;
        this.mOnRealVideoStartListener = null;
    }
}
