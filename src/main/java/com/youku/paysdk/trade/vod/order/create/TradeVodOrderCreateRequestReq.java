package com.youku.paysdk.trade.vod.order.create;

/**
 * Parameters of a single-video order (mtop.alidme.xtop.trade.vod.order.create).
 */
public class TradeVodOrderCreateRequestReq {
}
