package com.alsania.show.bean;

import java.io.Serializable;

/** The splash ad that comes with the login result: its image, the page it links to and how many seconds it shows. */
public class LoadingAdBean implements Serializable {
    public String image;
    public String ref_html;
    public int interv;
}
