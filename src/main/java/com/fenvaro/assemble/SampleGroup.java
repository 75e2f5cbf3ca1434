/*
 * Defines the sample group categories and a header type. A header pairs one group with a title
 * resource id and collects the SampleBase entries shown under it; its list starts empty and
 * callers fill it.
 */
package com.fenvaro.assemble;

import java.util.ArrayList;
import java.util.List;

/**
 * 分组
 */

public class SampleGroup
{
    public enum GroupType
    {
        GeeTheme,
        SuiteSample,
        ComponentSample,
        FeatureSample,
        UISample,
        APISample
    }

    public static class GroupHeader
    {
        public SampleGroup.GroupType groupId;
        public int titleResId;
        public List<SampleBase> datas = new ArrayList<SampleBase>();

        public GroupHeader(GroupType groupId, int titleResId)
        {
            this.groupId = groupId;
            this.titleResId = titleResId;
        }
    }
}
