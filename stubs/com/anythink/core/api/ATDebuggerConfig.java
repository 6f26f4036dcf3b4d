// Stand-in for the TopOn (AnyThink) SDK's com.anythink.core.api.ATDebuggerConfig (test-ad settings). The stand-in's
// ads are placeholders already, so the settings change nothing and are not kept.
package com.anythink.core.api;

public final class ATDebuggerConfig {
    public static final class Builder {
        public Builder(int networkFirmId) {
        }

        public Builder setNativeType(int nativeType) {
            return this;
        }

        public ATDebuggerConfig build() {
            return new ATDebuggerConfig();
        }
    }
}
