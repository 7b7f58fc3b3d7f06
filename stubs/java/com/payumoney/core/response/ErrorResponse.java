// Stand-in for the PayUmoney payment SDK, which is not served: an error reported by a payment
// flow, with only the member the app calls.
package com.payumoney.core.response;

public class ErrorResponse {
    private final String message;

    public ErrorResponse(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
