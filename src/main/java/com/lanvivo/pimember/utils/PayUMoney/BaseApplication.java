package com.lanvivo.pimember.utils.PayUMoney;

import android.app.Application;

import com.lanvivo.pimember.UserAuth.otp.OtpStore;

public class BaseApplication extends Application {

    PayUConfig environment;

    public PayUConfig getPayUConfig() {
        return environment;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity starts, so getPayUConfig is non-null wherever an activity reads
        // it.
        this.environment = PayUConfig.PRODUCTION;
        new OtpStore(this).initialize();
    }
}
