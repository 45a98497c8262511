/*
 * Maps an integer view type to a newly inflated search-result row holder. Each branch inflates one
 * layout resource through the given Activity's LayoutInflater and wraps the resulting View in a
 * BaseViewHolder subclass. The method is static and keeps no state, so every call inflates a fresh
 * view and nothing is cached between calls. Any type not listed falls through to the line holder,
 * so an unknown type still yields a non-null holder rather than an exception.
 */
package com.renvomex.searchsdk.adapter;

import android.app.Activity;
import android.view.LayoutInflater;

import com.renvomex.searchsdk.dao.BaseViewHolder;
import com.renvomex.searchsdk.dao.HolderActivityManager;
import com.renvomex.searchsdk.dao.HolderAtlasManager;
import com.renvomex.searchsdk.dao.HolderBattleRankManager;
import com.renvomex.searchsdk.dao.HolderBigSpreadManager;
import com.renvomex.searchsdk.dao.HolderBigWordManager;
import com.renvomex.searchsdk.dao.HolderCastManager;
import com.renvomex.searchsdk.dao.HolderCommonTitleManager;
import com.renvomex.searchsdk.dao.HolderEmergencyManager;
import com.renvomex.searchsdk.dao.HolderKindSearchManager;
import com.renvomex.searchsdk.dao.HolderKnowledgeCastManager;
import com.renvomex.searchsdk.dao.HolderKnowledgeManager;
import com.renvomex.searchsdk.dao.HolderLineManager;
import com.renvomex.searchsdk.dao.HolderMoreManager;
import com.renvomex.searchsdk.dao.HolderPgcManager;
import com.renvomex.searchsdk.dao.HolderProgramInfoManager;
import com.renvomex.searchsdk.dao.HolderProgramSeriesManager;
import com.renvomex.searchsdk.dao.HolderProgramVarietyManager;
import com.renvomex.searchsdk.dao.HolderRelatedSearchManager;
import com.renvomex.searchsdk.dao.HolderRelationshipManager;
import com.renvomex.searchsdk.dao.HolderSearchAgainManager;
import com.renvomex.searchsdk.dao.HolderSeriesManager;
import com.renvomex.searchsdk.dao.HolderSpaceManager;
import com.renvomex.searchsdk.dao.HolderStarManager;
import com.renvomex.searchsdk.dao.HolderTeamLineManager;
import com.renvomex.searchsdk.dao.HolderThreeProgramManager;
import com.renvomex.searchsdk.dao.HolderTopicManager;
import com.renvomex.searchsdk.dao.HolderTwoUgcManager;
import com.renvomex.searchsdk.dao.HolderUgcManager;
import com.renvomex.searchsdk.dao.HolderUgcSeriesManager;
import com.renvomex.searchsdk.dao.HolderWeexManager;
import com.youku.pad.R;

/**
 * Holds only the static factory method, so there is nothing to instantiate or configure before
 * calling it.
 */
public class ViewHolderFactory {
    /**
     * 根据viewType的不同，加载不同的view
     * @param viewType ：加载view的类型
     * @param activity ：加载view所处的环境
     * @return 对应类型的ViewHolder，未知类型返回线类型
     */
    public static BaseViewHolder createViewHolder(int viewType, Activity activity){
        // The branches form one if-else chain tested top to bottom, and the first equal value
        // wins. Every listed value is distinct, so reordering branches changes nothing. A type
        // added twice would leave the later branch unreachable.
        if (200001 == viewType) {//节目详情类型
            // Inflating with a null root returns the layout's root View unattached to any parent.
            // Its layout_width and layout_height are not turned into LayoutParams until the list
            // attaches the view.
            return new HolderProgramInfoManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_program_info_view, null));
        }else if (1005 == viewType) {// 圈子类型
            // Each holder receives only the inflated View. The Activity is used just to obtain the
            // LayoutInflater and is not passed on.
            return new HolderUgcManager(LayoutInflater.from(activity).inflate(R.layout.soku_b_item_ugc_view, null));
        }else if (200004 == viewType) {// 空白类型
            return new HolderSpaceManager(LayoutInflater.from(activity).inflate(R.layout.soku_b_item_space_view, null));
        }else if (200005 == viewType) {// 线类型
            // Type 200005 builds the same holder and layout that every unmatched value gets in the
            // final else.
            return new HolderLineManager(LayoutInflater.from(activity).inflate(R.layout.soku_b_item_line_view, null));
        }else if (200002 == viewType) {// 节目系列
            return new HolderProgramSeriesManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_program_series_view, null));
        }else if (200003 == viewType) {// 综艺系列
            return new HolderProgramVarietyManager(LayoutInflater.from(activity).inflate(R.layout.new_show_big_variety_container_soku, null));
        }else if (1003 == viewType) {// 公用标题
            return new HolderCommonTitleManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_common_title_view, null));
        }else if (1001 == viewType) {// 演员
            // Types 1001 and 1024 inflate the same soku_item_recycler_view layout with different
            // holder classes, so an edit to that layout changes both rows.
            return new HolderCastManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_recycler_view, null));
        }else if (1008 == viewType) {// 蓝v
            return new HolderPgcManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_pgc_view, null));
        }else if (1006 == viewType) {// 3个节目
            return new HolderThreeProgramManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_three_program, null));
        }else if (12 == viewType) {//正号指征
            return new HolderBigWordManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_bigword_view, null));
        }else if (1010 == viewType) {//大屏类型
            return new HolderBigSpreadManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_big_spread_view, null));
        }else if (1011 == viewType) {// 人
            return new HolderStarManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_person_view, null));
        }else if (1009 == viewType) {// 视频
            return new HolderUgcSeriesManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_ugc_recycler_view, null));
        }else if (1002 == viewType) {// 模板
            // soku_item_b_recycler_view is also inflated for type 1012 below, where
            // HolderKnowledgeCastManager wraps it instead.
            return new HolderSeriesManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_recycler_view, null));
        }else if (1013 == viewType) {// 知识
            return new HolderKnowledgeManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_knowledge_view, null));
        }else if (1012 == viewType) {//知识点2
            return new HolderKnowledgeCastManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_recycler_view, null));
        }else if (1014 == viewType) {// 相关搜索
            return new HolderRelatedSearchManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_related_search_view, null));
        }else if (1007 == viewType) {// 更多
            return new HolderMoreManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_more, null));
        }else if (53 == viewType) {// 两个综艺
            // Type 53 and type 1017 both inflate soku_channel_big_view, each wrapped by its own
            // holder class.
            return new HolderTwoUgcManager(LayoutInflater.from(activity).inflate(R.layout.soku_channel_big_view, null));
        }else if (1016 == viewType) {// 3说
            return new HolderTopicManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_topics_view, null));
        }else if (1017 == viewType) {// 2个全景和明星
            return new HolderTeamLineManager(LayoutInflater.from(activity).inflate(R.layout.soku_channel_big_view, null));
        }else if (1018 == viewType) {// icon搜索
            return new HolderActivityManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_activity_view, null));
        }else if (1019 == viewType) {// 排行榜
            return new HolderBattleRankManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_b_battle_rank_view, null));
        }else if (1020 == viewType) {// weex卡片
            return new HolderWeexManager(LayoutInflater.from(activity).inflate(R.layout.soku_b_item_weex_view, null));
        }else if (1021 == viewType) {// emergency卡片
            return new HolderEmergencyManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_emergency_view, null));
        }
        else if (viewType == 1022) {// 图集
            return new HolderAtlasManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_atlas_view, null));
        }else if (viewType == 1023) {// 分类
            return new HolderKindSearchManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_kind_search_view, null));
        }else if (1025 == viewType) {// 再搜一下，Item
            // Type 1025 is tested before 1024. The order has no effect because the two values
            // differ.
            return new HolderSearchAgainManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_search_again_view, null));
        }else if (viewType == 1024) {// 关系人
            return new HolderRelationshipManager(LayoutInflater.from(activity).inflate(R.layout.soku_item_recycler_view, null));
        } else {
            // Fallback for any unmatched value, including zero and negatives. An unknown type
            // renders as a line row instead of failing.
            return new HolderLineManager(LayoutInflater.from(activity).inflate(R.layout.soku_b_item_line_view, null));
        }
    }
}
