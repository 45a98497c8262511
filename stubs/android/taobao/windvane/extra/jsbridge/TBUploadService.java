// Stand-in for the WindVane photo upload service: a plain stand-in, no upload server is rebuilt.
package android.taobao.windvane.extra.jsbridge;

public class TBUploadService {
}
