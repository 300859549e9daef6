// Stand-in for React Native's Callback (a JS function native code calls back).
package com.facebook.react.bridge;

public interface Callback {
    void invoke(Object... args);
}
