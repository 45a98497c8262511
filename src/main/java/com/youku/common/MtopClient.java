package com.youku.common;

/**
 * The app's shared mtop client under this package's name.
 */
public class MtopClient extends com.youku.mtop.MtopClient {
}
