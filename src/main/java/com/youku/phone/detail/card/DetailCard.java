package com.youku.phone.detail.card;

/**
 * 详情页上面的card实现
 * 
 */
public abstract class DetailCard extends CardBase {

}
