/*
 * One display name, listed by CenterActivity in the order given.
 */
package com.bririlin.meta.helpcenter.info;

/**
 * One question type of the help center.
 */
public class HelpType {
    public String name;
}
