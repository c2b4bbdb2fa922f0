/*
 * Forms the middle level of a filter tree: a subtitle with its list of ScreeningItemSubItem
 * entries, plus a toString that nests that list's text.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class ScreeningItemSub
{
    private String                     subtitle;
    private List<ScreeningItemSubItem> sublabel;

    /**
     * Keeps the caller's list object rather than a copy, so edits made through either reference
     * are shared.
     */
    public ScreeningItemSub(String subtitle, List<ScreeningItemSubItem> sublabel)
    {
        this.subtitle = subtitle;
        this.sublabel = sublabel;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    public List<ScreeningItemSubItem> getSublabel()
    {
        return sublabel;
    }

    public void setSublabel(List<ScreeningItemSubItem> sublabel)
    {
        this.sublabel = sublabel;
    }

    @Override
    public String toString()
    {
        return "ScreeningItemSub [subtitle=" + subtitle + ", sublabel=" + sublabel + "]";
    }

}
