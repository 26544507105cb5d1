package com.adjust.sdk;

/** Stand-in for the Adjust SDK 4.x log level (see Adjust). */
public enum LogLevel {
    VERBOSE, DEBUG, INFO, WARN, ERROR, ASSERT, SUPRESS
}
