// Stand-in for the Baidu content union SDK: CPUAdRequest, the options of a feed request.
package com.baidu.mobads.sdk.api;

public class CPUAdRequest {

    final int downloadAppConfirmPolicy;

    private CPUAdRequest(Builder builder) {
        downloadAppConfirmPolicy = builder.downloadAppConfirmPolicy;
    }

    public static class Builder {
        private int downloadAppConfirmPolicy;

        /** When to ask before an ad downloads an app; kept, as no app is downloaded here. */
        public Builder setDownloadAppConfirmPolicy(int policy) {
            downloadAppConfirmPolicy = policy;
            return this;
        }

        public CPUAdRequest build() {
            return new CPUAdRequest(this);
        }
    }
}
