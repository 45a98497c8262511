package com.youku.mtop;

/**
 * The interactive-video module's name for the app's mtop client; both names reach the same instance.
 */
public class MtopProvider extends MtopClient {
}
