/*
 * Satisfies IDlna with a disconnect call that does nothing.
 */
package com.youku.service.dlna;

public class DlnaServiceImpl implements IDlna{

    @Override
    public void disConnectDLNAOrAirPlay() {
    }

}
