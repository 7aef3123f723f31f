package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's session configuration (the library is not served in a usable form):
 * holds the session mode the host asks for.
 */
public class SonicSessionConfig {

    final int sessionMode;

    private SonicSessionConfig(int sessionMode) {
        this.sessionMode = sessionMode;
    }

    public static class Builder {

        private int sessionMode;

        public Builder setSessionMode(int sessionMode) {
            this.sessionMode = sessionMode;
            return this;
        }

        public SonicSessionConfig build() {
            return new SonicSessionConfig(sessionMode);
        }
    }
}
