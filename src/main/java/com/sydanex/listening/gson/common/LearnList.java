package com.sydanex.listening.gson.common;

/**
 * Learn item list ({status, info, result:[Learn]}), named by JsonParser.parseLearnList, which
 * nothing calls; no field of it is read.
 */
public class LearnList {
}
