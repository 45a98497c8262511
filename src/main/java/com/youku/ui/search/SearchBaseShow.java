/*
 * Sizes and fills the cards for top search results and renders an episode picker inside a card's
 * container. Card dimensions are derived once in the constructor from SearchActivity.WT and the
 * orientation flag. Subclasses override getCount, creatShowVideos and getView. setViewContainer
 * loads play history and then picks the TV/anime layout or the variety layout. Both layouts call
 * checkAllContain to find the most recently watched episode, reorder the list around it, highlight
 * it and route taps to goPlayer. cantainSeries is state shared between checkAllContain, which
 * resets it, and getIsContain, which fills it.
 */
package com.youku.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youku.data.SQLiteManager;
import com.youku.image.ImageResizer;
import com.youku.pad.R;
import com.youku.phone.Youku;
import com.youku.service.YoukuService;
import com.youku.service.tracker.ITracker;
import com.youku.ui.activity.SearchActivity;
import com.youku.ui.search.data.SearchTopResult;
import com.youku.ui.search.data.Series;
import com.youku.vo.VideoInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchBaseShow{
	
	int Varietycount=2;//综艺显示2条
	int Tvcount=4; //电视剧显示4选集
	/**搜索中存在的剧集或综艺**/
	List<VideoInfo> cantainSeries= new ArrayList<VideoInfo>();
	//专辑分组
	public List<SearchTopResult> list;
	public int mShowitem_width;//单个item的宽度
	public int mShowitem_height;//单个item的高度
	public int mShowimage_width;//item右侧专辑图片的宽度
	public int mShowimage_height;//item右侧专辑图片的高度
	public int mShowright_series_item_width;//item右侧选集的宽度
	public int mShowright_series_item_height;//item右侧选集的高度
	public int mShowright_series_padding; 
	public int mShowright_dec_bottom;
	public int mShowright_dec_top;
	public int mShowtitle_height;
	public int grid_space =12 ;

	public Context mContext;
	public ImageResizer imageWorker;
	public LayoutInflater inflater;
	/**
	 * Set in landscape when the result count is odd, so the last two-column row gets a filler
	 * cell; in portrait it stays false.
	 */
	public Boolean isHaveNull=false;
	public SearchBaseShow(Context context, List<SearchTopResult> list,ImageResizer imageWorker2) {
		this.list=list;
		if(SearchActivity.isLandspace){
			if(this.list!=null&&this.list.size()%2==1){
				isHaveNull=true;
			}else{
				isHaveNull=false;
			}
		}
		this.mContext=context;
		inflater=LayoutInflater.from(context);
		
		//图片缓存控制
		this.imageWorker=imageWorker2;
		imageWorker.setImageSize(448, 336);
		imageWorker.setCropHeight(84);

		initAutoFitGridItemParam();

	}
	
	/**初始化item尺寸 **/
	private void initAutoFitGridItemParam() {
		if(SearchActivity.isLandspace){
			// Landscape fits two columns with three gaps (left, middle, right), e.g. WT=1280 gives
			// (1280-36)/2 = 622. Portrait fits one column with a gap on each side.
			mShowitem_width=(SearchActivity.WT-3*grid_space)/2;
		}else{
			mShowitem_width=(SearchActivity.WT-2*grid_space);
		}

		// Proportions come from a reference card 767 wide: at that width the card is 318 high and
		// the image 448x252, leaving a title height of 66 and a padding of 16. Integer division
		// truncates.
		mShowitem_height=mShowitem_width*318/767;
		mShowimage_width=mShowitem_width*448/767;
		mShowimage_height=mShowitem_width*252/767;

		mShowtitle_height=mShowitem_height-mShowimage_height;
		mShowright_series_padding=mShowitem_width*16/767;
		// Two rows of episode cells fill the image height, and the series column takes the width
		// left beside the image after padding on both sides.
		mShowright_series_item_height=mShowimage_height/2;
		mShowright_series_item_width=mShowitem_width-mShowright_series_padding*2-mShowimage_width;


		//专辑描述参数
		mShowright_dec_top=mShowitem_height*85/318;
		// At an item height of 318 this gives a top of 85 and a bottom of 14.
		mShowright_dec_bottom=mShowitem_height*35/767;


		
	}

	/**
	 * The base version shows nothing; subclasses supply the real count.
	 */
	public int getCount() {
		return 0;
	}




	
	//另一种showview的方式，不使用listview
	public LinearLayout creatShowVideos(){
		return null;
	}
	public View getView(int i,View view){
		return view;
	}
	public void setViewContainer(LinearLayout container,SearchTopResult item,List<Series> series){


		// Clears rows left over from an earlier fill before new ones are added.
		container.removeAllViews();
		// Loads play history so that getIsContain can read it through getPlayHistory.
		SQLiteManager.readPlayHistory();
		//综艺 电视剧，不同处理
		if(item.showcategory.equals("电视剧")||item.showcategory.equals("动漫")){
			setTvSeries(container, item, series);
		}else{
			setVarietySeries(container,item,series);
		}
	
	}

	/**检测是否存在播放过该视频 并把存在的对象赋值给cantainSeries**/
	public  Boolean getIsContain(String videoId) {
		
		// Returns true at the first history entry whose vid matches. Across calls, cantainSeries
		// holds a single entry, which is replaced when a new match has an equal or later
		// lastPlayTime, so after a full pass it holds the latest played.
		ArrayList<VideoInfo> playHistory = SQLiteManager.getPlayHistory();

		for (int i = 0; i < playHistory.size(); i++) {
			if(videoId.equals(playHistory.get(i).vid)){

				if(cantainSeries.size()==0){
					cantainSeries.add(playHistory.get(i));
				}else{
					if(playHistory.get(i).lastPlayTime>=cantainSeries.get(0).lastPlayTime){
						cantainSeries.remove(0);
						cantainSeries.add(playHistory.get(i));
					}
					
				}

				return true;
			}
		}
			
		return false;
	}
	/** 遍历检查是否存在期数，存在返回最近播放的选集，否则返回null**/
	public Series checkAllContain(List<Series> series) {
		// After the first loop, pos only signals whether anything matched. The second loop
		// resolves it to the series whose videoid equals the latest-played entry.
		Series containseries = null;
		int pos=-1;
		// Reset on each call so history matched for an earlier card does not carry over.
		cantainSeries=new ArrayList<VideoInfo>();
		for (int j = 0; j < series.size(); j++) {
			Series s = series.get(j);
			if(getIsContain(s.videoid)){
				pos=j;
			}
		}

		if(pos==-1){
			return null;
		}else{
			for (int j = 0; j < series.size(); j++) {
				Series s = series.get(j);
				// If several series share that videoid, the last one wins.
				if(cantainSeries.get(0).vid.equals(s.videoid)){
					pos=j;
				}
			}
			return series.get(pos);
		}
	}
		
	/**综艺**/
	public void setVarietySeries(LinearLayout container,final SearchTopResult item,List<Series> series) {

		final Series play=checkAllContain(series);

		List<Series> replaceList=creatNewSeries(series,play);


		for(int i=0;i<replaceList.size();i++){
			// Only the first Varietycount (2) rows are shown.
			if(i>=Varietycount){
				break;
			}
			final Series s = replaceList.get(i);
			View v=switchSeriesView(item);
			LinearLayout ll_text=(LinearLayout)v.findViewById(R.id.tt_ll);
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(mShowright_series_item_width,
					mShowright_series_item_height);
			ll_text.setLayoutParams(ll);
			final 	TextView text=(TextView)v.findViewById(R.id.textView1);
			
			text.setText(s.title);
			if(play!=null){
			if(s.videoid.equals(play.videoid)){
				// Highlights the last-watched episode.
				text.setTextColor(Color.parseColor("#6bb9dd"));
			}
				
			}
			text.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					goPlayer(text,s);
				}
				
			});
			container.addView(v);
		}

	}
	
	/**播放youku时候  如果有播放过则把该选集移动至第一位**/
	public List<Series> creatNewSeries(List<Series> series,Series play){

		// With a watched episode, returns it plus the next one if it exists; for 5 items with play
		// at index 4, the result is just [item 4]. With none watched, returns the same list object
		// that was passed in.
		List<Series> replaceList = new ArrayList<Series>();

		if(play!=null){
			int pos=series.indexOf(play);
			replaceList.add(series.get(pos));
			if(pos+1<series.size()){
				replaceList.add(series.get(pos+1));
			}

		}else{
			replaceList=series;

		}
		return replaceList;
	}
	/**
	 * Builds a window from two before to three after the played episode, skipping out-of-range
	 * indexes through the caught exceptions. With 10 episodes and play at index 1, index -1
	 * throws, so indexes 0 to 4 are returned.
	 */
	public List<Series> creatTVNewSeries(List<Series> series,Series play){

		List<Series> replaceList = new ArrayList<Series>();

		if(play!=null){
			int pos=series.indexOf(play);
			try{
				replaceList.add(series.get(pos-2));
			}catch (Exception e) {
			}
			try{
				replaceList.add(series.get(pos-1));
			}catch (Exception e) {
			}
			replaceList.add(series.get(pos));
			try{
				replaceList.add(series.get(pos+1));
			}catch (Exception e) {
			}
			try{
				replaceList.add(series.get(pos+2));
			}catch (Exception e) {
			}
			try{
				replaceList.add(series.get(pos+3));
			}catch (Exception e) {
			}

		}else{
			replaceList=series;

		}
		return replaceList;
	}
	/**电视剧**/
	public void setTvSeries(LinearLayout container,final SearchTopResult item,List<Series> series) {

		final Series play=checkAllContain(series);

		List<Series> replaceList=creatTVNewSeries(series,play);
	

		// Each inflated row holds two episodes, so i steps by 2; the i>=Tvcount check stops after
		// two rows, which is four episodes.
		for(int i=0;i<replaceList.size();i+=2){
			if(i>=Tvcount){
				break;
			}

			View v=switchSeriesView(item);
			final 	TextView text_tt=(TextView)v.findViewById(R.id.textView1);
			ImageView view=(ImageView)v.findViewById(R.id.iv_white1);

			// Each of the two text cells gets half the series column width.
			LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(mShowright_series_item_width / 2,
					mShowright_series_item_height);
			
			text_tt.setHeight(mShowright_series_item_height);
			text_tt.setLayoutParams(ll);

			
			ImageView tt_shu=(ImageView)v.findViewById(R.id.tt_shu);
			// A divider 1 pixel wide and 3/5 of the row height, centred by margins of 1/5 above
			// and below.
			LinearLayout.LayoutParams lltt=new LinearLayout.LayoutParams(1 ,mShowright_series_item_height*3/5);
			lltt.setMargins(0, mShowright_series_item_height/5, 0, mShowright_series_item_height/5);
			tt_shu.setLayoutParams(lltt);
			final 	TextView text2_tt=(TextView)v.findViewById(R.id.textView2);
			text2_tt.setHeight(mShowright_series_item_height);
			text2_tt.setLayoutParams(ll);

			final Series s = replaceList.get(i);
			text_tt.setText(s.show_videoseq);

			text_tt.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					goPlayer(text_tt,s);
				}

			});
			if(play!=null){
				if(s.videoid.equals(play.videoid)){
					text_tt.setTextColor(Color.parseColor("#6bb9dd"));
				}

			}

			// When the list has an odd length, the second cell of the last row stays empty and has
			// no click listener.
			if(i+1<replaceList.size()){
				final Series s2 = replaceList.get(i+1);
				text2_tt.setText(s2.show_videoseq);
				if(play!=null){
					if(s2.videoid.equals(play.videoid)){
						text2_tt.setTextColor(Color.parseColor("#6bb9dd"));
					}
				}
				text2_tt.setOnClickListener(new OnClickListener(){

					@Override
					public void onClick(View arg0) {
						goPlayer(text2_tt,s2);
					}

				});
			}
			container.addView(v);
		}

	}
	
	public View switchSeriesView(SearchTopResult item){
		return switchSeriesView(item,true);
	}
	/**
	 * TV/anime with hasSeries uses the two-cell row layout; every other case uses the single-cell
	 * layout. The one-argument overload passes true.
	 */
	public View switchSeriesView(SearchTopResult item,boolean hasSeries){
		View v=null;
		if(item.showcategory.equals("电视剧")||item.showcategory.equals("动漫")){

			if(hasSeries){
				v= inflater.inflate(R.layout.search_title_item, null);
			}else{
				v= inflater.inflate(R.layout.search_title_item_lan, null);
			
			}

		}else{
			v= inflater.inflate(R.layout.search_title_item_lan, null);
		}
		return v;
	}
	

	/**
	 * Disables the tapped view for one second to absorb repeated taps, logs a tracking event, then
	 * opens the details page by the episode's videoid.
	 */
	private void goPlayer(final TextView text_tt,final Series s ){
		//防止快速点击多次执行跳转播放页面
		text_tt.setClickable(false);
		text_tt.postDelayed(new Runnable() {
			@Override
			public void run() {
				text_tt.setClickable(true);
			}
		}, 1000);

		YoukuService.getService(ITracker.class).trackCustomEventIgnorResult("直达区点击","搜索页");
		Youku.goDetailByVid(mContext, s.videoid);
	}

	/**
	 * Holder kept in a card's tag so a reused card can skip the findViewById lookups.
	 */
	static class ViewCache {
		LinearLayout ll_convertview;
		ImageView imageView;
		ImageView imageView2;
		TextView titleView;
		LinearLayout container;
	}
}
