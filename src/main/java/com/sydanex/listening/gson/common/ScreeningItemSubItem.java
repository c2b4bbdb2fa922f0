package com.sydanex.listening.gson.common;

/**
 * One selectable tag of the practice filter: its label id (tid) and its display title.
 */
public class ScreeningItemSubItem
{
    private String tid;
    private String title;

    public String getTid()
    {
        return tid;
    }

    public String getTitle()
    {
        return title;
    }
}
