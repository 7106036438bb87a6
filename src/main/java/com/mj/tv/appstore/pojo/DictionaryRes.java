/*
 * Gson target for a dictionary answer; getResult returns null when the result key is missing.
 */
package com.mj.tv.appstore.pojo;

import java.util.List;

/** A dictionary answer: {"result":[{...}, ...]}. */
public class DictionaryRes {
    private List<Dictionary> result;

    public List<Dictionary> getResult() {
        return result;
    }
}
