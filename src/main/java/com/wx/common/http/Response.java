/*
 * Immutable reply holding the HTTP status code and body, made only through Builder.
 */
package com.wx.common.http;

public class Response {
    private final int code;
    private final String body;

    private Response(Builder builder) {
        this.code = builder.code;
        this.body = builder.body;
    }

    public int getCode() {
        return code;
    }

    public String getBody() {
        return body;
    }

    /**
     * Unset values stay 0 and null, and each setter returns the builder so calls chain.
     */
    public static class Builder {
        private int code;
        private String body;

        public Builder setCode(int code) {
            this.code = code;
            return this;
        }

        public Builder setContentLength(int contentLength) {
            return this;
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setContentType(String contentType) {
            return this;
        }

        public Builder setMethod(String method) {
            return this;
        }

        public Builder setMessage(String message) {
            return this;
        }

        /**
         * Copies the builder's current values, so later setter calls do not alter a Response
         * already built.
         */
        public Response build() {
            return new Response(this);
        }
    }
}
