/*
 * Holds the paging, filter and loading state of one search result screen, together with a cache of
 * items already shown. Its main job is inserting layout filler into a parsed page. addSeparators
 * rewrites the list in place, putting SpacerInfo and PlaceholderInfo entries between items
 * according to the types of neighbouring items. It then appends filler to the tail of caches so
 * that the boundary with the new page gets the same treatment. addDividers is a static variant
 * with fewer rules that leaves caches alone. reset clears only the paging counters and the two
 * lists.
 */
package com.renvomex.searchsdk.data;

import java.util.ArrayList;
import java.util.List;

public class SearchResultState {

    /**
     * Starts at 0 and is set back to 0 by reset.
     */
    public int page = 0;
    public int isEnd = 0;
    public int maxPage;
    public int minPage;
    public int errorCode = 0;

    public boolean hasMore = false;
    public boolean loading = false;

    public int selectedCidPosition = 0;//频道
    public int selectedObPosition = 0;//排序
    public int selectedDurationPosition = 0;//时长
    public int selectedFormatPosition = 0;//清晰度

    /**
     * Starts at -10 rather than 0, and reset does not change it.
     */
    public int total = -10;//搜索结果数量

    public int mRecyclerViewHeight = 0;

    /**
     * Items already shown; addSeparators reads the last entry here and may append filler to it
     * before a new page follows.
     */
    public ArrayList<SearchResultDataInfo> caches = new ArrayList<>();

    public ArrayList<String> keywords = new ArrayList<>();

    /**
     * Only page, isEnd, caches and keywords are reset; hasMore, loading, errorCode, the filter
     * positions, total, maxPage and minPage keep their values.
     */
    public void reset() {
        page = 0;
        isEnd = 0;
        if(caches != null) {
            caches.clear();
        }
        if(keywords != null) {
            keywords.clear();
        }
    }

    /**
     * Builds listOutTemp by copying each item in order, first inserting filler chosen from the
     * item's type, the previous input item's type and preIsVideoResultInfo. The previous item is
     * always read from listIn, so inserted filler never counts as a neighbour. A null or empty
     * list is left as it is, and caches is not touched in that case.
     */
    public void addSeparators(List<SearchResultDataInfo> listIn) {
        if (listIn != null) {
            List<SearchResultDataInfo> listOutTemp = new ArrayList<SearchResultDataInfo>();
            int size = listIn.size();
            if(size > 0)
            {
                // Despite its name, this flag is true after any item that is not a
                // VideoResultInfo, false after a VideoResultInfo, and false before the first item.
                boolean preIsVideoResultInfo = false;
                for (int i = 0; i < size; i++) {
                    SearchResultDataInfo dataInfo = listIn.get(i);
                    if (dataInfo instanceof VideoResultInfo) {
                        // A video after a non-video item gets filler based on the item before it:
                        // a spacer after a placeholder, nothing after a spacer, a spacer after an
                        // area header, and otherwise a placeholder then a spacer; for example
                        // [program, video] becomes [program, placeholder, spacer, video].
                        if (i > 0 && preIsVideoResultInfo) {
                            if (i - 1 >= 0) {
                                SearchResultDataInfo preTempInfo = listIn.get(i - 1);
                                if (preTempInfo instanceof PlaceholderInfo) {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                } else if (preTempInfo instanceof SpacerInfo) {

                                } else if (preTempInfo instanceof SearchResultAreaInfo) {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                } else {
                                    PlaceholderInfo dataInfoTemp = new PlaceholderInfo();
                                    listOutTemp.add(dataInfoTemp);
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                }
                            }

                        }
                        preIsVideoResultInfo = false;
                    } else if (dataInfo instanceof SearchResultProgramInfo) {
                        // A program item gets a spacer only when the input item just before it is
                        // a placeholder.
                        if (i - 1 >= 0) {
                            SearchResultDataInfo preTempInfo = listIn.get(i - 1);
                            if (preTempInfo instanceof PlaceholderInfo) {
                                SpacerInfo spaceInfo = new SpacerInfo();
                                listOutTemp.add(spaceInfo);
                            }
                        }
                        preIsVideoResultInfo = true;
                    } else {
                        // Index 0 never gets filler, so the rewritten list always starts with the
                        // original first item.
                        if (i > 0) {
                            // After a non-video item, a title gets a spacer, a placeholder gets
                            // two spacers when it follows a ShowListInfo or StarListInfo, and
                            // every other case gets nothing.
                            if (preIsVideoResultInfo) {
                                if (dataInfo instanceof SearchResultTitleInfo2) {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                } else if (dataInfo instanceof PlaceholderInfo) {
                                    if (i - 1 >= 0) {
                                        SearchResultDataInfo preTempInfo = listIn.get(i - 1);
                                        if (preTempInfo instanceof ShowListInfo) {
                                            SpacerInfo spaceInfo = new SpacerInfo();
                                            listOutTemp.add(spaceInfo);
                                            spaceInfo = new SpacerInfo();
                                            listOutTemp.add(spaceInfo);
                                        } else if (preTempInfo instanceof StarListInfo) {
                                            SpacerInfo spaceInfo = new SpacerInfo();
                                            listOutTemp.add(spaceInfo);
                                            spaceInfo = new SpacerInfo();
                                            listOutTemp.add(spaceInfo);
                                        }
                                    }
                                }
                            } else {
                                // After a video, a placeholder gets a spacer unless the previous
                                // item is a program item, spacers and titles get nothing, and any
                                // other item gets a spacer then a placeholder; for example [video,
                                // user] becomes [video, spacer, placeholder, user].
                                if (dataInfo instanceof PlaceholderInfo) {
                                    if (i - 1 >= 0) {
                                        SearchResultDataInfo preTempInfo = listIn.get(i - 1);
                                        if (!(preTempInfo instanceof SearchResultProgramInfo)) {
                                            SpacerInfo spaceInfo = new SpacerInfo();
                                            listOutTemp.add(spaceInfo);
                                        }
                                    }
                                } else if (dataInfo instanceof SpacerInfo) {

                                } else if (dataInfo instanceof SearchResultTitleInfo2) {

                                } else {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                    PlaceholderInfo dataInfoTemp = new PlaceholderInfo();
                                    listOutTemp.add(dataInfoTemp);
                                }
                            }
                        }
                        // Every non-video, non-program item sets the flag, including spacers,
                        // placeholders and titles.
                        preIsVideoResultInfo = true;
                    }
                    listOutTemp.add(dataInfo);
                }
                // The caller's list object is refilled rather than replaced, so every holder of
                // that reference sees the rewritten items.
                listIn.clear();
                listIn.addAll(listOutTemp);


                // process caches
                if(caches != null) {
                    int cacheSize = caches.size();
                    if(cacheSize > 0) {
                        // The boundary check compares the last cached item with the first item of
                        // the rewritten page, which is still the original first item; the new page
                        // itself is not added to caches here.
                        SearchResultDataInfo lastInfo = caches.get(cacheSize - 1);
                        SearchResultDataInfo firstInfo = listIn.get(0);
                        // Cached video then a non-video first item appends spacer and placeholder;
                        // cached placeholder then a video appends a spacer; any other cached item
                        // then a video appends placeholder and spacer; all other pairs add
                        // nothing.
                        if(lastInfo instanceof VideoResultInfo) {
                            if(!(firstInfo instanceof VideoResultInfo)) {
                                SpacerInfo spaceInfo = new SpacerInfo();
                                caches.add(spaceInfo);
                                PlaceholderInfo dataInfoTemp = new PlaceholderInfo();
                                caches.add(dataInfoTemp);
                            }
                        } else if(lastInfo instanceof PlaceholderInfo) {
                            if(firstInfo instanceof VideoResultInfo) {
                                SpacerInfo spaceInfo = new SpacerInfo();
                                caches.add(spaceInfo);
                            }
                        } else {
                            if(firstInfo instanceof VideoResultInfo) {
                                PlaceholderInfo dataInfoTemp = new PlaceholderInfo();
                                caches.add(dataInfoTemp);
                                SpacerInfo spaceInfo = new SpacerInfo();
                                caches.add(spaceInfo);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Static, simpler form of the first pass of addSeparators, with no cache handling and no rules
     * for program items. The video rule is the same; after a non-video item nothing is inserted,
     * and after a video a placeholder gets a spacer, a spacer gets nothing and anything else gets
     * a spacer then a placeholder.
     */
    public static void addDividers(List<SearchResultDataInfo> listIn) {
        if (listIn != null) {
            List<SearchResultDataInfo> listOutTemp = new ArrayList<SearchResultDataInfo>();
            int size = listIn.size();
            if(size > 0)
            {
                // Same meaning as in addSeparators: true after any item that is not a
                // VideoResultInfo.
                boolean preIsVideoResultInfo = false;
                for (int i = 0; i < size; i++) {
                    SearchResultDataInfo dataInfo = listIn.get(i);
                    if (dataInfo instanceof VideoResultInfo) {
                        if (i > 0 && preIsVideoResultInfo) {
                            if (i - 1 >= 0) {
                                SearchResultDataInfo preTempInfo = listIn.get(i - 1);
                                if (preTempInfo instanceof PlaceholderInfo) {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                } else if (preTempInfo instanceof SpacerInfo) {

                                } else if (preTempInfo instanceof SearchResultAreaInfo) {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                } else {
                                    PlaceholderInfo dataInfoTemp = new PlaceholderInfo();
                                    listOutTemp.add(dataInfoTemp);
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                }
                            }

                        }
                        preIsVideoResultInfo = false;
                    } else {
                        if (i > 0) {
                            // Titles are not exempt here; for example [video, title] becomes
                            // [video, spacer, placeholder, title], while addSeparators leaves a
                            // title after a video as it is.
                            if (!preIsVideoResultInfo) {
                                if (dataInfo instanceof PlaceholderInfo) {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                } else if (dataInfo instanceof SpacerInfo) {
                                    // do nothing
                                } else {
                                    SpacerInfo spaceInfo = new SpacerInfo();
                                    listOutTemp.add(spaceInfo);
                                    PlaceholderInfo dataInfoTemp = new PlaceholderInfo();
                                    listOutTemp.add(dataInfoTemp);
                                }
                            }
                        }
                        preIsVideoResultInfo = true;
                    }
                    listOutTemp.add(dataInfo);
                }
                // Refills the caller's list in place; a null or empty list is returned unchanged.
                listIn.clear();
                listIn.addAll(listOutTemp);
            }
        }
    }

}
