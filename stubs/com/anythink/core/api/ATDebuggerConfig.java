// Stand-in for the TopOn (AnyThink) SDK's com.anythink.core.api.ATDebuggerConfig (test-ad settings).
package com.anythink.core.api;

public final class ATDebuggerConfig {
    public final int networkFirmId;
    public final int nativeType;

    ATDebuggerConfig(int networkFirmId, int nativeType) {
        this.networkFirmId = networkFirmId;
        this.nativeType = nativeType;
    }

    public static final class Builder {
        private final int networkFirmId;
        private int nativeType;

        public Builder(int networkFirmId) {
            this.networkFirmId = networkFirmId;
        }

        public Builder setNativeType(int nativeType) {
            this.nativeType = nativeType;
            return this;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig(networkFirmId, nativeType);
        }
    }
}
