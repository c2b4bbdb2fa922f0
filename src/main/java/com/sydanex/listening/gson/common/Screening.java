/*
 * Gson model of practice filter groups; getResult is null when the reply lacks result.
 */
package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Practice filter groups: {status, info, result:[ScreeningItem]}.
 */
public class Screening {

    private int status;
    private String info;
    private List<ScreeningItem> result;

    public List<ScreeningItem> getResult() {
        return result;
    }
}
