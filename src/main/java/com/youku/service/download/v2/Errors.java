/*
 * Defines the exception types used by the download code, grouped under a few bases so callers can
 * catch broad or narrow cases. It also offers a check that spots out-of-space failures by their
 * message text. Video info failures extend UnableToFetchVideoInfo, file write failures extend
 * UnableToWriteFile, and HTTP status failures extend UnacceptedResponseCode. Size, checksum and
 * info mismatches are unchecked IllegalStateException types.
 */
package com.youku.service.download.v2;

import java.io.IOException;
import java.util.regex.Pattern;

public class Errors {
    /**
     * find() matches anywhere in the message, so "write failed: ENOSPC (No space left on device)"
     * counts.
     */
    private static final Pattern NO_SPACE_PATTERN = Pattern.compile("ENOSPC|Disk space overflow");

    /**
     * Looks only at the given throwable's own message, not at its cause; a null message gives
     * false.
     */
    public static boolean isNoSpaceError(Throwable throwable) {
        return throwable.getMessage() != null
                && NO_SPACE_PATTERN.matcher(throwable.getMessage()).find();
    }

    /**
     * Checked base for the video info failures below, so one catch covers all of them.
     */
    public static class UnableToFetchVideoInfo extends IOException {
        public UnableToFetchVideoInfo(String detailMessage) {
            super(detailMessage);
        }

        public UnableToFetchVideoInfo(Exception e) {
            super(e);
        }
    }

    /**
     * Packs both values into the message as code, a bar, then text; code 403 with "denied" gives
     * "403|denied".
     */
    public static class DownloadForbidden extends UnableToFetchVideoInfo {
        public DownloadForbidden(int errCode, String errMessage) {
            super(errCode + "|" + errMessage);
        }
    }

    public static class MalformedVideoInfo extends UnableToFetchVideoInfo {
        public MalformedVideoInfo(String detailMessage) {
            super(detailMessage);
        }
    }
    
    public static class FetchVideoInfoError extends UnableToFetchVideoInfo {
        public FetchVideoInfoError(Exception e) {
            super(e);
        }
    }


    public static class NetworkUnreachable extends IOException {
        public NetworkUnreachable(Exception e) {
            super(e);
        }
    }

    public static class UnableToReadSocket extends IOException {
        public UnableToReadSocket(Exception e) {
            super(e);
        }
    }

    public static class ServerTemparayUnavailable extends IOException {
    }

    public static class UnableToCreateFile extends IOException {
        public UnableToCreateFile(Exception e) {
            super(e);
        }

        public UnableToCreateFile(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class UnableToWriteFile extends IOException {
        public UnableToWriteFile(Exception e) {
            super(e);
        }

        public UnableToWriteFile(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Extends UnableToWriteFile, so handlers for write failures also catch a full disk.
     */
    public static class DiskFullException extends UnableToWriteFile {
        public DiskFullException(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class UnableToRenameFile extends IOException {
        public UnableToRenameFile(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Unchecked, unlike the IO types, so it need not be declared in throws clauses.
     */
    public static class MismatchedFileSize extends IllegalStateException {
        public MismatchedFileSize(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class MismatchedFileMD5 extends IllegalStateException {
    }

    public static class MismatchedFileMD52 extends IllegalStateException {
    }

    public static class BadResource extends IOException {
        public BadResource(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Unchecked base for HTTP status failures; the message holds the status or a description of
     * it.
     */
    public static class UnacceptedResponseCode extends IllegalStateException {
        public UnacceptedResponseCode(String detailMessage) {
            super(detailMessage);
        }
    }
    
    public static class Http404NotFound extends UnacceptedResponseCode {
        public Http404NotFound() {
            super("404");
        }
    }    
    
    public static class Http403Forbidden extends UnacceptedResponseCode {
        public Http403Forbidden() {
            super("403");
        }
    } 

    public static class Http5xxServerError extends UnacceptedResponseCode {
        public Http5xxServerError(String detailMessage) {
            super(detailMessage);
        }
    }

    public static class MismatchedVideoInfo extends IllegalStateException {
        public MismatchedVideoInfo(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * UserPaused and UserDeleted are unchecked, so they can pass through methods that declare no
     * throws.
     */
    public static class UserPaused extends RuntimeException {
    }

    public static class UserDeleted extends RuntimeException {
    }

    /**
     * Carries no message; the type alone identifies the case.
     */
    public static class PublicNetwork extends IOException {
    }

    public static class HijackedNetwork extends IOException {
        public HijackedNetwork(String message) {
            super(message);
        }
    }

    public static class NoNetwork extends IOException {
    }

    public static class DisallowedNetworkCondition extends IOException {
        public DisallowedNetworkCondition(String msg) {
            super(msg);
        }
    }
}
