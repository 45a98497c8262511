package com.renvomex.searchsdk.data;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The view_type registry of the search answer (view_type of a result row -> the class that parses
 * it), and the rows that an empty list shows while results are preloaded (placeholder lines).
 * A card type's view_type is the item type it shows as; the program card (1000) and the big word
 * card (12) parse into several rows; a program list (35) holds the shows of a big word or series page.
 */
public class SearchResultMockData {
    public static final int VIEW_TYPE_PROGRAM = 1000;
    static final int PRELOAD_ROWS = 6;

    public static void registerViewTypes(SparseArray<Class<?>> registry) {
        registry.put(VIEW_TYPE_PROGRAM, SearchResultProgram.class);
        registry.put(12, SearchResultBigWord.class);
        registry.put(2, VideoInfo2.class);
        registry.put(15, SearchResultPlaylistInfo.class);
        registry.put(35, SearchResultProgramBigWordDetailContainer.class);
        registry.put(54, ShowGroupInfo.class);
        registry.put(1001, SearchResultPersonInfo.class);
        registry.put(1002, ShowListInfo2.class);
        registry.put(1003, SearchResultAreaInfo.class);
        registry.put(1004, SearchResultShowListInfo.class);
        registry.put(1005, VideoResultInfo.class);
        registry.put(1006, SearchResultThreeProgram.class);
        registry.put(1007, SearchResultTitleInfo2.class);
        registry.put(1008, SearchResultUserInfo2.class);
        registry.put(1009, ShowListInfo.class);
        registry.put(1010, SearchResultVideoInfo.class);
        registry.put(1011, SearchResultStar.class);
        registry.put(1012, SearchResultPersonGroupInfo.class);
        registry.put(1013, SearchResultQaInfo.class);
        registry.put(1014, SearchResultRelatedSearch.class);
        registry.put(1015, UgcQueryInfo.class);
        registry.put(1016, SearchResultTopic.class);
        registry.put(1017, StarListInfo.class);
        registry.put(1018, SearchResultTitleInfo.class);
        registry.put(1019, SearchResultUserInfo.class);
        registry.put(1020, WeexCardInfo.class);
        registry.put(1021, SearchResultShowGroupInfo2.class);
        registry.put(1022, SearchResultShowGroupInfo.class);
        registry.put(1023, SearchResultKindSearch.class);
        registry.put(1024, PersonGroupInfo.class);
        registry.put(1025, SearchResultSearchAgain.class);
        registry.put(100021, SearchResultProgramVertical.class);
    }

    public static List<SearchResultDataInfo> getSearchResultDataInfos() {
        List<SearchResultDataInfo> rows = new ArrayList<SearchResultDataInfo>(PRELOAD_ROWS);
        for (int i = 0; i < PRELOAD_ROWS; i++) {
            rows.add(new PlaceholderInfo());
        }
        return rows;
    }
}
