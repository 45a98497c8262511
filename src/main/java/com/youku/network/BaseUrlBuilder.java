package com.youku.network;

/**
 * Base of the URL builders of the API calls: the server domains and the common query.
 */
public class BaseUrlBuilder extends YoukuUrls {
}
