package com.lanvivo.pimember.dashboard;

import com.lanvivo.pimember.R;

/**
 * Shows the privacy policy page of the company site, as TermsAndCondition does for the terms.
 */
public class PrivacypolicyActivity extends TermsAndCondition {

    public PrivacypolicyActivity() {
        // This reuses the terms screen whole, with only the title and URL changed.
        super(R.string.privacy_policy, "https://company.example/MobilePrivacypolicy");
    }
}
