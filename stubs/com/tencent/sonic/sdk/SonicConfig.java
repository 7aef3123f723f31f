package com.tencent.sonic.sdk;

/**
 * Stand-in for VasSonic's engine configuration (the library is not served in a usable form): the
 * replacement has nothing to configure, so the builder only makes the object the engine takes.
 */
public class SonicConfig {

    private SonicConfig() {
    }

    public static class Builder {

        public SonicConfig build() {
            return new SonicConfig();
        }
    }
}
