package com.alsania.show.utils.download.bean;

/** One entry of the server's "preloads" resource list: a file or game package to fetch in the background. */
public class PreLoadResourceInfo {
    /** 1 for a game resource package, anything else for a plain file. */
    public int sourceType;
    public String code;
    public String url;
    public int version;
}
