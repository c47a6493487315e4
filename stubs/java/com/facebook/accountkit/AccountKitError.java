// Stand-in for Facebook Account Kit, a sign-in service that can't be had here.
package com.facebook.accountkit;

public class AccountKitError {
    public enum Type {
        NETWORK_CONNECTION_ERROR("No network connection");

        private final String message;

        Type(String message) {
            this.message = message;
        }

        public String getMessage() {
            return message;
        }
    }

    private final Type errorType;

    public AccountKitError(Type errorType) {
        this.errorType = errorType;
    }

    public Type getErrorType() {
        return errorType;
    }
}
