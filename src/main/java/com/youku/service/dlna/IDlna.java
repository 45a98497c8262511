package com.youku.service.dlna;

public interface IDlna {
    void disConnectDLNAOrAirPlay();
}
