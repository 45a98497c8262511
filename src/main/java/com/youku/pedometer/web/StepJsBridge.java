package com.youku.pedometer.web;

/**
 * Object that web pages see as "StepJSBridge". The pages read steps through the StepCountPlugin
 * bridge calls, so this object offers no methods of its own.
 */
public class StepJsBridge {
}
