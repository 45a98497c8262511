/*
 * Runnable that tears down one Media: when it still holds a player it pauses it if playing, stops,
 * releases and clears it, then resets the media's size, prepared, started, pause and completion
 * flags.
 */
package com.youku.player;

public class ReleaseMedia implements Runnable{
	
	Media media;
	
	public ReleaseMedia(Media newMedia){
		media = newMedia;
	}
	
	@Override
	public void run() {
		// Progress marker (3 before stopping, 4 before release, 5 before the flag reset) printed
		// by the outer catch to show where run failed.
		int tt = 0;
		try{
		System.out.println("--------2------------------MediaPlayer-------------------------------"+media.getMediaPlayer());
		if(media!=null && !media.isNull()) {
			tt = 3;
			// Inner catch lets a failing pause or stop still reach release.
			try{
				if(media.isPlaying()){
					media.pause();
				}
				media.stop();
			}catch(Exception e){
				System.out.println("ERROR releaseMedia");
				System.out.println("e:"+e.toString());
			}
			tt = 4;
			media.release();
			media.setPlayerNull();
		}
		tt = 5;
		media.setSizeKnown(false);
		media.setOnPrepared(false);
		media.setStarted(false);
		media.setPlayerPause(false);
		media.setCompletion(false);
		F.out("--------3------------------MediaPlayer-------------------------------"+media.getMediaPlayer());
		media = null;
		}catch(Exception e){
			System.out.println("!!!!!!ERROR ReleaseMedia() !!!!!!!!!!!!!!!!!!!!!!!!!!!!!!tt:"+tt);
		}
	}
}
