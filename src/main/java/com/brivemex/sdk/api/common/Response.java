/*
 * Envelope for an API reply, filled by Gson from JSON: a status whose constants map to the wire
 * strings through SerializedName, and an error with a code and message that may be absent.
 */
package com.brivemex.sdk.api.common;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class Response {

    private Status status;

    public enum Status {

        @SerializedName("error")
        ERROR("error"),

        @SerializedName("not_authorized")
        NOT_AUTHORIZED("not_authorized"),

        @SerializedName("ok")
        OK("ok");

        private final String statusName;

        Status(final String statusName) {
            this.statusName = statusName;
        }

    }

    public class Error {
        private ErrorCode code;
        private String message;

        public ErrorCode getCode() {
            return code;
        }

        public String getMessage() {
            return message;
        }
    }

    private Error error;

    public Status getStatus() {
        return status;
    }

    @Nullable
    public Error getError() {
        return error;
    }

    /**
     * Copies the status and error references from another response onto this one, with no deep
     * copy; a null argument throws NullPointerException.
     */
    public void setup(Response response){
        status = response.status;
        error = response.error;
    }

}
