package com.youku.phone.detail.data;

/**
 * A card of the detail page: its template tag, component, card type (15 a collection) and
 * position. Cards that allow play take part in continuous play (isLianBo).
 */
public class CardData {
    public String tag;
    public long componentId;
    public boolean allowPlay;
    public boolean allowRefresh;
    public boolean isLianBo;
    public int cardType;
    public int position;
    public int playlistId;
    public boolean endingShow;

    public CardData(String tag, long componentId, boolean allowPlay, boolean allowRefresh) {
        this.tag = tag;
        this.componentId = componentId;
        this.allowPlay = allowPlay;
        this.allowRefresh = allowRefresh;
        this.isLianBo = allowPlay;
    }

    public CardData setCardType(int cardType) {
        this.cardType = cardType;
        return this;
    }

    public CardData setPosition(int position) {
        this.position = position;
        return this;
    }
}
