package com.youku.phone.detail.dao;

/**
 * The detail page's data holder that IDetail hands out; its callers ask it for nothing yet.
 */
public class DetailDataManager {
}
