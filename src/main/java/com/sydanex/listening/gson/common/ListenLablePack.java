package com.sydanex.listening.gson.common;

import java.util.List;

/**
 * Older listening label lists:
 * {status, info, result:{jtsourcelist, listenLifelist, listenlearnlist, jtsourceotherlist}},
 * each a list of {title, tid}.
 */
public class ListenLablePack {

    private int status;
    private String info;
    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private List<Label> jtsourcelist;
        private List<Label> listenLifelist;
        private List<Label> listenlearnlist;
        private List<Label> jtsourceotherlist;

        public List<Label> getJtsourcelist() {
            return jtsourcelist;
        }

        public List<Label> getListenLifelist() {
            return listenLifelist;
        }

        public List<Label> getListenlearnlist() {
            return listenlearnlist;
        }

        public List<Label> getJtsourceotherlist() {
            return jtsourceotherlist;
        }

        /** One label; tid is also used as the tab button's view id. */
        public static class Label {
            private String title;
            private int tid;

            public String getTitle() {
                return title;
            }

            public int getTid() {
                return tid;
            }
        }
    }
}
