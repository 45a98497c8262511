// Stand-in for the ACCS push SDK: the request that a client sends.
package com.taobao.accs;

public class ACCSManager {
    public static class AccsRequest {
        public String userId;
        public String serviceId;
        public byte[] data;
        public String dataId;
        public boolean isUnitBusiness;

        public AccsRequest(String userId, String serviceId, byte[] data, String dataId) {
            this.userId = userId;
            this.serviceId = serviceId;
            this.data = data;
            this.dataId = dataId;
        }

        public void setIsUnitBusiness(boolean isUnitBusiness) {
            this.isUnitBusiness = isUnitBusiness;
        }
    }
}
