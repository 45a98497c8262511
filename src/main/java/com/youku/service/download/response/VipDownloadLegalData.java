package com.youku.service.download.response;

import java.util.List;
import java.util.Map;

/**
 * Answer of the VIP download-rights query: the amounts by rights profile and the user's
 * qualifications.
 */
public class VipDownloadLegalData {
    public Model model;

    public static class Model {
        public Map<String, LegalInfo> legalInfos;
        public List<Qualification> qualifications;
    }

    public static class LegalInfo {
        public String amount;
    }

    public static class Qualification {
        public String content_type;
        public LinkInfo linkInfo;
    }

    public static class LinkInfo {
        public String link;
    }
}
