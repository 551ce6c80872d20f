/*
 * Plain data holder whose public fields are set and read directly.
 */
package com.alsania.show.bean.box;

public class GameResourceBean {

    public int gameId;
    public String gameName;
    public int gameVersion;
    public String au;
    public int code;


}
