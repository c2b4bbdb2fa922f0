package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Listening items of one label (or collection) page: {status, info, result:[ListenLableResult]}.
 */
public class ListenLableDataPack {

    private int status;
    private String info;
    private List<ListenLableResult> result;

    public List<ListenLableResult> getResult() {
        return result;
    }
}
