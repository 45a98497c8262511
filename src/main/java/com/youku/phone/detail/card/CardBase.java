package com.youku.phone.detail.card;

/**
 * 卡片抽象类
 * 
 */
public abstract class CardBase extends AbstractCard {
}
