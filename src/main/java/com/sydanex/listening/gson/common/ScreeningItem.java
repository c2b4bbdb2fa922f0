/*
 * Builds one filter group from three parts: a title, a list of ScreeningItemSub entries, and a
 * separate list of ScreeningItemSubItem entries held directly. Items can therefore sit at either
 * level.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

public class ScreeningItem
{
    private String          title;
    private List<ScreeningItemSub>     label;
    private List<ScreeningItemSubItem> sublabel;

    /**
     * Stores the lists it is given by reference, so later changes to those lists show up here.
     */
    public ScreeningItem(String title, List<ScreeningItemSub> label, List<ScreeningItemSubItem> sublabel)
    {
        this.title = title;
        this.label = label;
        this.sublabel = sublabel;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public List<ScreeningItemSub> getLabel()
    {
        return label;
    }

    public void setLabel(List<ScreeningItemSub> label)
    {
        this.label = label;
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
        // Includes each list through its own toString, which for ScreeningItemSub nests that
        // entry's sublabel text in turn.
        return "ScreeningItem [title=" + title + ", label=" + label + ", sublabel=" + sublabel + "]";
    }

}
