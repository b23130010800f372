package com.s.core.entity;

/**
 * The game's info given to SYSDK.init.
 */
public class SAppInfo {
    public String name;
    public String shortName;
    /** 1 portrait, other values landscape. */
    public int direction;
    /** 1 TWD, 2 KRW, other USD. */
    public int marketingArea;
    public int language;
}
