// Stand-in for React Native's ReadableType (value kinds in a bridge map or array).
package com.facebook.react.bridge;

public enum ReadableType {
    Null, Boolean, Number, String, Map, Array
}
