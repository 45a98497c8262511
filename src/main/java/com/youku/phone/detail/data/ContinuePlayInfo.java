package com.youku.phone.detail.data;

import com.youku.phone.detail.cms.dto.ActionDTO;

import java.util.ArrayList;
import java.util.List;

/**
 * The "keep watching" card: the videos that play on after the current one.
 */
public class ContinuePlayInfo {
    public String title;
    public ActionDTO titleAction;
    public long componentId;
    public long parentCompId;
    public String cmsCardType;
    public List<ContinuePlayVideo> videos = new ArrayList<ContinuePlayVideo>();

    /** A video of the card, with its kind (feature, trailer, paid...) and corner mark. */
    public static class ContinuePlayVideo extends Video {
        public String vid;
        public String img;
        public String subtitle;
        public String type;
        public String summary;
        public String videoType;
        public boolean isFrature;
        public boolean isKidEdu;
        public boolean isPaid;
        public boolean isVipTrailer;
        public boolean is_new;
        public boolean is_trailer;
        public int pay_state;
        public String markType;
        public String markStyle;
        public String markText;
        public String markBgImg;
        private boolean playing;

        public boolean isPlaying() {
            return playing;
        }

        public void setPlaying(boolean playing) {
            this.playing = playing;
        }
    }
}
