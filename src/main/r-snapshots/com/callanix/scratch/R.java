package com.callanix.scratch;

public final class R {

    public static final class attr {
        public static final int eraseSize = 2130903060;
        public static final int maskColor = 2130903069;
        public static final int maxPercent = 2130903071;
        public static final int watermark = 2130903125;
    }

    public static final class string {
        public static final int app_name = 2131427347;
    }

    public static final class styleable {
        public static final int ScratchView_eraseSize = 0;
        public static final int ScratchView_maskColor = 1;
        public static final int ScratchView_maxPercent = 2;
        public static final int ScratchView_watermark = 3;
        public static final int[] ScratchView = {R.attr.eraseSize, R.attr.maskColor, R.attr.maxPercent, R.attr.watermark};
    }
}
