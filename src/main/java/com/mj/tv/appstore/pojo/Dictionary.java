/*
 * Gson fills these fields by name from the JSON keys apk_type, icon and specialrule. A key missing
 * from the JSON leaves its getter returning null.
 */
package com.mj.tv.appstore.pojo;

/** One entry of a dictionary answer. */
public class Dictionary {
    private String apk_type;
    private String icon;
    private String specialrule;

    public String getApk_type() {
        return apk_type;
    }

    public String getIcon() {
        return icon;
    }

    public String getSpecialrule() {
        return specialrule;
    }
}
