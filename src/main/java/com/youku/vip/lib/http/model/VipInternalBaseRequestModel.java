package com.youku.vip.lib.http.model;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * An mtop request of the VIP and pay code: the fields (API_NAME, VERSION, NEED_ECODE, ...) of the
 * implementing class are the request.
 */
public interface VipInternalBaseRequestModel extends IMTOPDataObject {
}
