/*
 * Plain holder; the field name must match the JSON key for Gson to fill it.
 */
package com.bririlin.meta.helpcenter.info;

import java.util.List;

/**
 * The help center's content, parsed by Gson from the JSON given to HelpCenter.init:
 * {"types": [{"name": "..."}, ...]}.
 */
public class HelpInfo {
    public List<HelpType> types;
}
