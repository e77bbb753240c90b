// Stand-in for the Polyv VOD SDK download failure reason (com.easefun.polyvsdk.PolyvDownloaderErrorReason).
package com.easefun.polyvsdk;

public class PolyvDownloaderErrorReason {
    public enum ErrorType {
        /** No download folder has been set. */
        DOWNLOAD_DIR_IS_NULL(1),
        /** The server could not be reached or the transfer broke off. */
        NETWORK_ERROR(2),
        /** The server answered with an error status. */
        HTTP_STATUS_ERROR(3),
        /** The file could not be written. */
        WRITE_FILE_ERROR(4);

        private final int code;

        ErrorType(int code) {
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }

    private final ErrorType type;

    public PolyvDownloaderErrorReason(ErrorType type) {
        this.type = type;
    }

    public ErrorType getType() {
        return type;
    }
}
