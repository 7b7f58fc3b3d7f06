// Stand-in for the PayUmoney payment SDK, which is not served: the SDK's configuration singleton,
// with only the member the app calls.
package com.payumoney.core;

public class PayUmoneyConfig {
    private static PayUmoneyConfig instance;

    public static synchronized PayUmoneyConfig getInstance() {
        if (instance == null) {
            instance = new PayUmoneyConfig();
        }
        return instance;
    }
}
