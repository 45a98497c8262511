/*
 * Serializable type for the vod order-create response; it declares no fields.
 */
package com.youku.paysdk.trade.vod.order.create;

import java.io.Serializable;

public class MtopAlidmeXtopTradeVodOrderCreateResponse implements Serializable {

}
