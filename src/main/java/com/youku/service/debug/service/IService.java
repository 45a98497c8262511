package com.youku.service.debug.service;

import android.net.Uri;

/**
 * A debug service: accepts its own name and handles the debug links sent to it.
 */
public interface IService {
    boolean accept(String service);

    boolean handle(Uri uri);
}
