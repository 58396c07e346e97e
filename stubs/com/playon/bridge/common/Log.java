// Stand-in for the PlayOn / Odeeo SDK (audio logo ads): the SDK log levels. Not the real SDK.
package com.playon.bridge.common;

public class Log {
    public enum LogLevel {
        Info
    }
}
