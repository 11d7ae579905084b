/*
 * Holds the level rule text, the user's info and the list of level configs.
 */
package com.cylator.android.bean;

import java.util.List;

public class ListLevelConfigResult {
    public String levelRule;
    public UserResult userInfo;
    public List<levelConfigResult> levelConfig;

}
