// Stand-in for the mtop gateway SDK: requests are answered in-process by the content stand-in (com.youku.pad.stub.content).
package mtopsdk.mtop.global;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public volatile EnvModeEnum envMode = EnvModeEnum.ONLINE;
}
