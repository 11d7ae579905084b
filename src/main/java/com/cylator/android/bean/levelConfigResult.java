package com.cylator.android.bean;

import java.util.List;

/**
 * One level's config: its integer point threshold and the list of its benefits.
 */
public class levelConfigResult {

    /**
     * levelId : 等级ID
     * levelName : 等级名称
     * points : 该等级对应的积分门槛
     * benefits : [{"icon":"图片URL","title":"标题","content":"详情"}]
     */

    public int levelId;
    public String levelName;
    public int points;
    /**
     * icon : 图片URL
     * title : 标题
     * content : 详情
     */

    public List<UserBenefitsResult> benefits;

}
