/*
 * Drives Android MediaPlayer playback in one of two modes chosen at construction: a single stream
 * from one URL, or a video split into timed segments where a player is pointed at the segment
 * holding a requested time. Callers pass positions in seconds, which are multiplied by 1000 before
 * reaching MediaPlayer and divided by 1000 on the way back. create must run first: it stores the
 * video details, attaches the caller's listeners and starts asynchronous preparation. Playback,
 * start, pause and the position methods then act on whichever player the type selects. In segment
 * mode, InitSeg fills the shared segment index, in-segment offset and preceding-duration sum that
 * getSecomdProgress, Playback and getCurrentPosition read.
 */
package com.youku.player;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.SurfaceHolder;

//主要功能为处理底层视频播放

public class Media
{
    /**
     * Selects the branch in every switch; TYPE_FFMPEG makes most methods do nothing, and only
     * getSecomdProgress has a default branch for values outside the three constants.
     */
    public int type;
    /**
     * Set by InitSeg to the URL of the chosen segment; it is null before InitSeg runs, and stays
     * null if InitSeg throws before finding a segment.
     */
    public String nowSegPath;
    
    public static final int TYPE_SYSTEM = 0;
    public static final int TYPE_FFMPEG = 1;
    public static final int TYPE_SEG = 2;
    
    /**
     * Set by InitSeg to the number of segments in the video.
     */
    private int SegTatols ;//segs total size 视频分割后的碎片个数
    private int nowSegIndex ;//index of the current seg
    private int nowSegPosition;//segs's nowPosition
    /**
     * Added to segment-relative seconds to turn them into whole-video seconds, as
     * getCurrentPosition and getSecomdProgress do.
     */
    private int beforeTotalSegCurrentPosition;//当前碎片之前所有碎片的总时长
    
    /**
     * Picks segPlayer_0 or segPlayer_1 in the dispatching methods; create and setNewPlayer reset
     * it to 0.
     */
    int nowPlayerIndex;//0 current is segPlayer_0 //1 current is segPlayer_1
    private MediaPlayer mMediaPlayer;

    private MediaPlayer[] arrayPlayer;

    private MediaPlayer segPlayer_0;//1st
    private MediaPlayer segPlayer_1;//2nd
    /**
     * These flags are only stored here; Playback clears completion and pause and marks started,
     * and the caller sets the rest through the setters.
     */
    private boolean beCompletion_A;// Whether or not video currently play completion. 当前是否播放完毕
    private boolean playerPause_A;//Whether or not video currently stop. 当前是否暂停
    private boolean MediaPlayer_sizeKnown;
    private boolean MediaPlayer_OnPrepared;
    private boolean MediaPlayer_Started;
    
    /**
     * Assigned in create, so getSecomdProgress and getNextSegProgress need create to have run
     * first.
     */
    VideoDetail videoPath;
    /**
     * Start position in seconds given to create; in segment mode it is the time InitSeg looks up.
     */
    int videoProgress;
    
    Media(int Type) {
        type = Type;
    }
    /**
     * Leaves type at 0, which is TYPE_SYSTEM.
     */
    Media() {
        
    }

    
    //converts a percentage into a position in seconds
    public int getSecomdProgress(int progress) {
        // Single stream scales the whole duration: 600 s at 25 gives 150. Segment mode scales only
        // the current segment and adds the seconds before it: segments 300 and 240, index 1,
        // progress 50 gives 300+120 = 420. Multiplying before dividing keeps integer truncation to
        // one step.
        int newP = 0;
        switch(type) {
        case TYPE_SYSTEM:
        default:
            newP = videoPath.getDuration()*progress/100;
            break;
        case TYPE_SEG:
            newP = beforeTotalSegCurrentPosition + videoPath.getvSeg().get(nowSegIndex).get_Seconds()*progress/100;
            break;
        }
        return newP;
    }
    /*
     * Get Next Segs's Start progress(in seconds)
     */
    public int getNextSegProgress() {
        // -1 means there is no next segment: single-stream mode, another type, or the last
        // segment. Otherwise it sums segments 0 through nowSegIndex, which is where the next
        // segment starts, and adds 2; segments 300, 240, 180 at index 0 give 302.
        int newSegSeconds = -1;
        switch(type) {
        case TYPE_SYSTEM:
            break;
        case TYPE_SEG:
            if(nowSegIndex<videoPath.getvSeg().size()-1) {
                newSegSeconds = 0;
                for(int i=0;i<nowSegIndex+1;i++) {
                    newSegSeconds +=videoPath.getvSeg().get(i).get_Seconds();
                }
                newSegSeconds += 2;//add buffer
            }
        break;
        }
        return newSegSeconds;
    }
    public boolean create(
            MediaPlayer.OnPreparedListener pre,
            MediaPlayer.OnVideoSizeChangedListener sizeChange,
            MediaPlayer.OnCompletionListener comple,
            MediaPlayer.OnBufferingUpdateListener buffChange,
            MediaPlayer.OnSeekCompleteListener seekCom,
            VideoDetail vPath,
            SurfaceHolder sHolder,
            Handler handler,
            int startPosition
            ) {
        videoPath = vPath;
        videoProgress = startPosition;
        
        // Becomes true only if the switch finishes without throwing; the setAudioStreamType
        // failure path also returns false.
        boolean right = false;
        try {
        switch(type) {
        case TYPE_SYSTEM:
            // A player already present makes this branch skip setup, and create still returns
            // true.
            if(isNull()) {
                mMediaPlayer = new MediaPlayer();
                
                mMediaPlayer.setOnPreparedListener(pre);
                mMediaPlayer.setOnVideoSizeChangedListener(sizeChange);
                mMediaPlayer.setOnCompletionListener(comple);
                mMediaPlayer.setOnBufferingUpdateListener(buffChange);
    
                mMediaPlayer.setDataSource(vPath.getVideoUrl());
                mMediaPlayer.setDisplay(sHolder);
                // On failure the player is released and nulled, so isNull is true again and a
                // later create can rebuild it.
                try {//设置失败时直接返回 false
                    mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                } catch(Exception e) {
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                    return false;
                }
                
                mMediaPlayer.setScreenOnWhilePlaying(true);
                // Preparation finishes in the background and is reported through the pre listener.
                mMediaPlayer.prepareAsync();
                mMediaPlayer.setLooping(false);
    
                mMediaPlayer.setOnSeekCompleteListener(seekCom);
            }
               break;
       case TYPE_FFMPEG:
           // No player is built for this type, yet create reports success.
           isNull();
               break;
       case TYPE_SEG:
           if(isNull()) {
                 // Maps the start second to a segment, so nowSegPath holds the URL passed to
                 // setDataSource.
                 InitSeg(videoProgress,vPath);
                 nowPlayerIndex = 0;
                 segPlayer_0 = new MediaPlayer();
                 segPlayer_0.setOnPreparedListener(pre);
                 segPlayer_0.setOnVideoSizeChangedListener(sizeChange);
                 segPlayer_0.setOnCompletionListener(comple);
                 segPlayer_0.setOnBufferingUpdateListener(buffChange);
               
                 F.out("nowSegPath:="+nowSegPath);
                 
                 segPlayer_0.setDataSource(nowSegPath);
                 segPlayer_0.setDisplay(sHolder);
                 segPlayer_0.setAudioStreamType(AudioManager.STREAM_MUSIC);
                 segPlayer_0.setScreenOnWhilePlaying(true);
                 segPlayer_0.prepareAsync();
                 segPlayer_0.setLooping(false);
                 segPlayer_0.setOnSeekCompleteListener(seekCom);
           } else {
                 // The existing player keeps its listeners and display; only the segment and data
                 // source are refreshed.
                 InitSeg(videoProgress,vPath);
                 segPlayer_0.setDataSource(nowSegPath);
           }
            break;
        }
        right = true;
        } catch(Exception e) {
            F.out("ERROR !!!"+e.getMessage());
            // Only the single-stream player is released here; segment players are left as they
            // are.
            if(type==TYPE_SYSTEM && mMediaPlayer!=null) {
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        return right;
    }
    
    
    /*************************************************************************************************
     *  Playback
     *************************************************************************************************/
    public void Playback(int seekPosition) {
        // Positive seconds seek first; 0 and negative values start from where the player is. In
        // segment mode only -1 skips the seek, so other negatives still go through InitSeg.
        if(seekPosition==0) seekPosition = -1;//如果等于0，会导致 switch 中跳转到 default
        switch(type) {
        case TYPE_SYSTEM:
            // Clears completion and pause state from earlier playback before the player starts.
            setPlayerPause(false);
            setCompletion(false);
            setStarted(true);
            if(seekPosition>0) {
                // MediaPlayer takes milliseconds, so 90 s becomes 90000.
                this.mMediaPlayer.seekTo(seekPosition*1000);
                this.mMediaPlayer.start();
                setPlayerPause(false);
            } else {
                this.mMediaPlayer.start();
                
                setPlayerPause(false);
            }
               break;
       case TYPE_FFMPEG:
               break;
       case TYPE_SEG:
           setPlayerPause(false);
           setCompletion(false);
           setStarted(true);
           switch(seekPosition) {
           case -1:
               start();
               setPlayerPause(false);
               break;
           default:
               // Global seconds become a segment and offset: 400 with segments 300 and 240 gives
               // index 1 and offset 100, and segPlayer_0 then seeks to 100000 ms.
               InitSeg(seekPosition,videoPath);
               sameSegSeekTo(nowSegPosition);
               setPlayerPause(false);
               break;
           }
            break;
        }

    }
    public MediaPlayer getMediaPlayer() {
        // Stays null for TYPE_FFMPEG or an index other than 0 or 1.
        MediaPlayer media = null;
        switch(type) {
        case TYPE_SYSTEM:
            media = this.mMediaPlayer;
            break;
        case TYPE_SEG:
            switch(nowPlayerIndex) {
            case 0:
                media = this.segPlayer_0;
                break;
            case 1:
                media = this.segPlayer_1;
                break;
            }
            break;
        }
        return media;
    }
    public void setScreenOnWhilePlaying(boolean WhilePlaying) {
        // Any failure, such as a player not yet created, is swallowed; setDisplay, prepare, start,
        // stop, release and pause do the same.
        try {
        switch(type) {
        case TYPE_SYSTEM:
            this.mMediaPlayer.setScreenOnWhilePlaying(WhilePlaying);
               break;
       case TYPE_FFMPEG:
           break;
       case TYPE_SEG:
           switch(nowPlayerIndex) {
           case 0:
               this.segPlayer_0.setScreenOnWhilePlaying(WhilePlaying);
                break;
            case 1:
               this.segPlayer_1.setScreenOnWhilePlaying(WhilePlaying);
                break;
            }
           break;
        }
        }catch(Exception e) {}
    }
    
    public void setDisplay(SurfaceHolder sHolder) {
        try {
        switch(type) {
        case TYPE_SYSTEM:
            this.mMediaPlayer.setDisplay(sHolder);
                break;
       case TYPE_FFMPEG:
                break;
       case TYPE_SEG:
           switch(nowPlayerIndex) {
           case 0:
               this.segPlayer_0.setDisplay(sHolder);
               break;
           case 1:
               this.segPlayer_1.setDisplay(sHolder);
                break;
            }
           break;
        }
        }catch(Exception e) {}
    }
    public void prepare() {
        try {
        // Only the single-stream player is prepared here; segment players are prepared inside
        // create.
        switch(type) {
        case TYPE_SYSTEM:
            this.mMediaPlayer.prepareAsync();
                break;
       case TYPE_FFMPEG:
           break;
       case TYPE_SEG:
           break;
        }
        }catch(Exception e) {}
    }
    public void setNewPlayer(Handler h) {
        try {
            
        // The new player has no listeners or data source, and since isNull now reports false,
        // create skips its setup branch.
        switch(type) {
        case TYPE_SYSTEM:
            mMediaPlayer = new MediaPlayer();
                break;
       case TYPE_FFMPEG:
           break;
       case TYPE_SEG:
           nowPlayerIndex = 0;
           segPlayer_0 = new MediaPlayer();
           break;
        }
        }catch(Exception e) {}
    }
    
    public  synchronized void InitSeg(int position,VideoDetail vPath) {//找到当前时间所在的碎片。计算出播放的碎片和时间
        try {
            // Walks segments adding their seconds until the running sum reaches position, so a
            // time on a boundary stays in the earlier segment: with 300, 240, 180, position 300
            // gives index 0 and offset 300, while 301 gives index 1 and offset 1. An empty list
            // makes elementAt(0) throw, which is logged, and nowSegPath stays null. The method is
            // synchronized so concurrent callers cannot interleave these field updates.
            beforeTotalSegCurrentPosition = 0;
            nowSegIndex = 0;
            nowSegPosition = 0;
            nowSegPath = null;
            SegTatols = vPath.getvSeg().size();
            for(int i=0;i<SegTatols;i++)
            {
                int segSeconds = vPath.getvSeg().elementAt(i).get_Seconds();
                if(beforeTotalSegCurrentPosition+segSeconds>=position) {
                    nowSegIndex = i;
                    break;
                }
                beforeTotalSegCurrentPosition += segSeconds;
            }
            nowSegPosition = position-beforeTotalSegCurrentPosition;
            nowSegPath = vPath.getvSeg().elementAt(nowSegIndex).get_Url();
        } catch (Exception e) {
            System.out.println("!!!!!!!!ERROR InitSeg()");
            System.out.println("e:"+e.toString());
        }
    }//end InitSeg
    
    /**
     * Runnable that pauses a playing player and then releases it, so the release can be handed to
     * a Handler or thread; a failure in isPlaying or pause is logged and release still runs.
     */
    public class releaseMediaPlayer implements Runnable {
        MediaPlayer mPlayer;

        public releaseMediaPlayer(MediaPlayer m) {
            mPlayer = m;
        }
        public void run() {
            try {
                if(mPlayer!=null) {
                    try {
                        if(mPlayer.isPlaying()) {
                            mPlayer.pause();
                        }
                    } catch(Exception e) {
                        System.out.println("ERROR releaseMedia");
                        System.out.println("e:"+e.toString());
                    }
                    mPlayer.release();
                    // Clearing the reference makes a second run do nothing.
                    mPlayer = null;
                }
            } catch (Exception e) {
                System.out.println("!!!!!!ERROR releaseMediaPlayer ");
                System.out.println("e:"+e.toString());
            }
        }
    }
    
    public void setPlayerNull() {
        // Drops references without releasing them; afterwards isNull is true, so create builds
        // fresh players.
        try {
        switch(type) {
        case TYPE_SYSTEM:
            this.mMediaPlayer = null;
               break;
       case TYPE_FFMPEG:
           break;
       case TYPE_SEG:
           this.segPlayer_0 = null;this.segPlayer_1 = null;
            break;
        }
        }catch(Exception e) {}
    }
    
    public void sameSegSeekTo(int p) {
        try {
            // Always acts on segPlayer_0 regardless of nowPlayerIndex, converting seconds to
            // milliseconds before seeking and then starting.
            segPlayer_0.seekTo(p*1000);
            segPlayer_0.start();
        } catch (Exception e) {

        }
    }
    public void start() {
        try{
        switch(type) {
        case TYPE_SYSTEM:
            mMediaPlayer.start();
                break;
       case TYPE_SEG:
           switch(nowPlayerIndex) {
           case 0:
               this.segPlayer_0.start();
               break;
           case 1:
               this.segPlayer_1.start();
                break;
            }
           break;
        }
        }catch(Exception e) {}
    }
    public void stop() {
        // Segment mode does nothing here.
        try{
        switch(type) {
        case TYPE_SYSTEM:
            mMediaPlayer.stop();
                break;
       case TYPE_SEG:
            break;
        }
        }catch(Exception e) {}
    }
    public void release() {
        // Segment mode releases segPlayer_0 but keeps the reference, so isNull still reports false
        // afterwards.
        try {
        switch(type) {
        case TYPE_SYSTEM:
            mMediaPlayer.release();
                break;
       case TYPE_SEG:
           segPlayer_0.release();
            break;
        }
        }catch(Exception e) {}
    }
    public void pause() {
        try {
        switch(type) {
        case TYPE_SYSTEM:
            mMediaPlayer.pause();
                break;
       case TYPE_SEG:
           switch(nowPlayerIndex) {
           case 0:
               this.segPlayer_0.pause();
               break;
           case 1:
               this.segPlayer_1.pause();
                break;
            }
           break;
        }
        }catch(Exception e) {}
    }
    
    //判断当前类型的播放器是否尚未创建
    public boolean isNull() {
        // TYPE_FFMPEG, other types and exceptions all end at the final false.
        try {
            switch(type) {
            case TYPE_SYSTEM:
                return mMediaPlayer==null?true:false;
           case TYPE_SEG:
               return (segPlayer_0==null && segPlayer_1==null)?true:false;
            }
            } catch(Exception e) {

            }
            return false;
    }
    public boolean isPlaying() {
      try{
      // TYPE_FFMPEG falls through into the segment branch and reports the selected segment player.
      switch(type) {
      case TYPE_SYSTEM:
          return mMediaPlayer.isPlaying();
      case TYPE_FFMPEG:
      case TYPE_SEG:
         switch(nowPlayerIndex) {
         case 0:
            return this.segPlayer_0.isPlaying();
         case 1:
            return this.segPlayer_1.isPlaying();
          }
          break;
      }
      }catch(Exception e){}
      return false;
    }
    public int getCurrentPosition() {
        // Returns whole-video seconds: in segment mode 45000 ms into a segment preceded by 300 s
        // gives 45+300 = 345. -1 comes back for TYPE_FFMPEG or when the player call throws.
        try {
        switch(type) {
        case TYPE_SYSTEM:
            return mMediaPlayer.getCurrentPosition()/1000;
       case TYPE_SEG:
           int nowsegPosition = segPlayer_0.getCurrentPosition()/1000;
           return nowsegPosition+beforeTotalSegCurrentPosition;
        }
        } catch (Exception e) {
            System.out.println(" ERROR Media getCurrentPosition ()!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
        }
        return -1;
    }
    public void setCompletion(Boolean be) {//设置当前播放是否完毕
        beCompletion_A = be;
    }
    public boolean getCompletion() {
        return beCompletion_A;
    }
    public void setPlayerPause(Boolean be) {
        playerPause_A = be;
    }
    public boolean getPlayerPause() {//Whether or not video currently stop.
        return playerPause_A;
    }
    //Whether or not the size of the video is known.
    public boolean getSizeKnown() {
        return MediaPlayer_sizeKnown;
    }
    public void setSizeKnown(boolean sizeknow) {
        MediaPlayer_sizeKnown = sizeknow;
    }

    public boolean getOnPrepared() {
        return MediaPlayer_OnPrepared;
    }
    public void setOnPrepared(boolean onPrepared) {
        MediaPlayer_OnPrepared = onPrepared;
    }

    public boolean getStarted() {
        return MediaPlayer_Started;
    }
    public void setStarted(boolean started) {
        MediaPlayer_Started = started;
    }
}//end Media
