package com.custom.umeng;

/**
 * Result of a share started through UmengManager.shareByUmeng.
 */
public interface OnUmengListener {

    void onUmengSuccess();

    void onUmengFail();
}
