package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ItemDTO;
import com.youku.phone.detail.cms.dto.ModuleDTO;
import com.youku.phone.detail.cms.dto.component.ComponentDTO;
import com.youku.player.goplay.Language;
import com.youku.vo.PreloadInfo;
import com.youku.vo.SCGCardInfo;
import com.youku.vo.SideSlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the detail page knows about the video being shown: the detail response (video and show
 * info), its cards and their data by component id, the episode lists, download rights, related
 * videos and the positions of the playing item in each card. Filled by the detail parsers and
 * read by the detail page, the player plugins and the cache (download) pages.
 */
public class DetailDataStore {

    // the video and show
    public static DetailVideoInfo detailVideoInfo = new DetailVideoInfo();
    public static DetailVideoInfo detailInfo;
    public static DetailVideoInfo mDetailVideoInfo;
    public static DetailVideoInfo currentVideoInfo = new DetailVideoInfo();
    public static DetailVideoInfo currentVideo;
    public static DetailVideoInfo videoInfo;
    public static DetailVideoInfo showDetailInfo;
    public static DetailVideoInfo pendingVideoInfo;
    public static DetailVideoInfo dataStore = new DetailVideoInfo();
    public static DetailVideoInfo sInstance = new DetailVideoInfo();
    /** download rights of the playing video */
    public static DetailVideoInfo nowPlayingVideo = new DetailVideoInfo();
    public static DetailVideoInfo videoPermissionInfo = new DetailVideoInfo();
    public static SubscribeInfo userInfo;
    public static SubscribeInfo subscribeInfo;
    public static boolean isSubscribed;
    public static SubscribeStatus subscribeStatus;
    public static AlbumInfo albumInfo;
    public static String releaseInfo;
    public static ArrayList<Language> audioLanguages;
    public static ArrayList<Language> languageList;
    public static Map<String, Boolean> mWeiboCheckMap;
    public static PreloadInfo preloadInfo;

    /** The loaded detail, under each name that its readers use. */
    public static void setVideoInfo(DetailVideoInfo info) {
        detailVideoInfo = detailInfo = mDetailVideoInfo = currentVideoInfo = currentVideo = videoInfo = showDetailInfo = info;
    }

    // cards
    public static ArrayList<CardData> cardList = new ArrayList<CardData>();
    public static ArrayList<CardData> cardDataList = new ArrayList<CardData>();
    public static ArrayList<CardData> mCardList = new ArrayList<CardData>();
    public static ArrayList<CardData> cachedCards;
    public static ArrayList<CardData> pendingCards = new ArrayList<CardData>();
    public static ArrayList<DetailCard> detailCards = new ArrayList<DetailCard>();
    public static ArrayList<DetailCard> componentList = new ArrayList<DetailCard>();
    public static HashMap<Long, Object> componentDataMap = new HashMap<Long, Object>();
    public static HashMap<Long, Object> componentData = new HashMap<Long, Object>();
    public static HashMap<Long, ComponentInfo> componentInfoMap = new HashMap<Long, ComponentInfo>();
    public static HashMap<Long, Object> componentSeriesMap = new HashMap<Long, Object>();
    public static HashMap<Long, Object> componentVideoListMap = new HashMap<Long, Object>();
    public static HashMap<Long, ComponentDTO> extraComponentMap;
    public static HashMap<Long, Integer> asyncCardTypeIds = new HashMap<Long, Integer>();
    public static HashMap<Long, SideslipContentInfo> sideslipContentMap;
    public static boolean sideslipContentType;
    public static SideSlipData sideSlipData = new SideSlipData();
    public static ShowListInfo showListInfo;
    public static ComponentDTO itemResponse;
    public static ComponentDTO cachedComponent;
    public static ModuleDTO photoSingleModule;
    public static SCGCardInfo scgCardInfo;
    public static boolean scgShow;
    public static boolean scgDefault;

    // module titles and the feed module
    public static String feedTitle;
    public static int feedModuleId;
    public static String feedUrl;
    public static String feedExtra;
    public static String photoSingleTitle;
    public static String recommendTitle;
    public static String cannotStopTitle;
    public static String varietyStarTitle;
    public static String movieStarTitle;
    public static String varietyStarSectionTitle;

    // episodes and series
    public static SeriesVideoDataInfo mSeriesVideoDataInfo = new SeriesVideoDataInfo();
    public static SeriesVideoDataInfo extraSeriesVideoDataInfo;
    public static SeriesVideoDataInfo seriesVideoData = new SeriesVideoDataInfo();
    public static SeriesVideoDataInfo pastSeriesInfo = new SeriesVideoDataInfo();
    public static SeriesVideoDataInfo flagDataInfo = new SeriesVideoDataInfo();
    public static SeriesVideoDataInfo collectionDataInfo = new SeriesVideoDataInfo();
    public static SeriesVideoDataInfo seriesDataInfo;
    public static SeriesVideoDataInfo seriesInfo;
    public static SeriesVideoDataInfo episodeDataInfo;
    public static SeriesVideoDataInfo aliStarDataInfo;
    public static HashMap<Long, SeriesVideoDataInfo> seriesDataInfoMap = new HashMap<Long, SeriesVideoDataInfo>();
    public static SeriesCardData seriesCardData;
    public static SeriesDisplayInfo seriesDisplayInfo;
    public static PreCacheInfo preCacheInfo;
    public static SeriesPreData preCacheData;
    public static ContinuePlayInfo continuePlayInfo;
    public static PlayRelatedVideoDataInfo playRelatedData;
    public static PlayRelatedVideoDataInfo currentData;
    public static ArrayList<PlayRelatedPart> playRelatedParts;
    public static ArrayList<PlayRelatedPart> relatedParts = new ArrayList<PlayRelatedPart>();
    public static ArrayList<PlayRelatedPart> relatedPartList = new ArrayList<PlayRelatedPart>();
    public static RelatedPartInfo relatedPartInfo;
    public static ArrayList<StarInfo> starList;
    public static ArrayList<ItemDTO> starFaceList;

    // where the playing item is in each card (-1: not in the card)
    public static int mCurrentSeriesIndex;
    public static int seriesPlayingPosition = -1;
    public static int seriesCurrentPosition = -1;
    public static int seriesCurrentIndex = -1;
    public static int seriesSelectedPosition = -1;
    public static int playCardPlayingPosition = -1;
    public static int continuePlayingPosition = -1;
    public static int continuePlayPosition = -1;
    public static int continuePlayPlayingPosition = -1;

    /** A card of the detail page by its CMS card type and component. */
    public static class DetailCard {
        public String cmsCardType;
        public long componentId;
    }

    /** The episode card: its playlist and whether the whole list shows in the cache panel. */
    public static class SeriesCardData {
        public String playlistId;
        public String videoId;
        public boolean isShowAllSeriseCache;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class SeriesDisplayInfo {
        public boolean isShowAllSerise;
    }

    /** Episodes that can be cached before they are released. */
    public static class PreCacheInfo {
        public String text;
        public String subTitle;
        public List<SeriesItem2> preCacheItems = new ArrayList<SeriesItem2>();
    }

    public static class SubscribeStatus {
        public boolean has_sub;
    }

    public static class AlbumInfo {
        public String name;
    }

    public static class ShowListInfo {
        public String parentCompId;
    }

    public static class SideSlipData {
        public List<SideSlipInfo> sideSlipInfos = new ArrayList<SideSlipInfo>();
    }
}
