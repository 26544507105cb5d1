package com.adjust.sdk;

/** Stand-in for the Adjust SDK 4.x attribution (see Adjust). */
public class AdjustAttribution {
    public String network;
    public String campaign;
    public String clickLabel;
}
