package com.youku.network;

import com.youku.http.ApiUrls;

/**
 * Base of the URL builders of the network library: the hosts and the common query are those of
 * ApiUrls, which the environment code sets.
 */
public class UrlContainer extends ApiUrls {
}
