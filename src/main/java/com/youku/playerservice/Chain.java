package com.youku.playerservice;

/**
 * The rest of a player action as seen by one interceptor, with the parameter that the action
 * carries.
 */
public interface Chain<T> {
    void proceed();

    T getParam();

    void setParam(T param);
}
