// Stand-in for a renamed copy of commons-codec's Base64: hands the work to org.apache.commons.codec.binary.Base64.
package org.apaches.commons.codec.binary;

public class Base64 {
    public static byte[] encodeBase64URLSafe(byte[] data) {
        return org.apache.commons.codec.binary.Base64.encodeBase64URLSafe(data);
    }
}
