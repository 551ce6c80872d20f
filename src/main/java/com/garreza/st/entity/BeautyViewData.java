/*
 * Holds the data for four content panels: makeup, sticker, filter and style. Each panel has an
 * ordered list of title entities and a HashMap from a string key to that tab's item list. Every
 * field is null until its setter runs. The getters return the stored collections themselves, not
 * copies, so edits made through them change this object, and the setters only replace references.
 */
package com.garreza.st.entity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeautyViewData {
    private ArrayList<MakeupTitleEntity> listMakeupTitle;      //美妆标题一级页
    private HashMap<String, List<MakeupItemEntity>> listMakeupContent; //列表内容

    private ArrayList<StickerTitleEntity> listStickerTitle;
    private HashMap<String, List<StickerItemEntity>> listStickerContent;

    private ArrayList<FilterTitleEntity> listFilterTitle;
    /**
     * The filter map's values are ArrayList, while the other three maps use List, so
     * setListFilterContent only accepts a HashMap whose values are declared as ArrayList.
     */
    private HashMap<String, ArrayList<FilterItemEntity>> listFilterContent;
    private ArrayList<StyleTitleEntity> listStyleTitle;
    private HashMap<String, List<StyleItemEntity>> listStyleContent; //列表内容

    public HashMap<String, ArrayList<FilterItemEntity>> getListFilterContent() {
        return listFilterContent;
    }

    public ArrayList<FilterTitleEntity> getListFilterTitle() {
        return listFilterTitle;
    }

    public HashMap<String, List<MakeupItemEntity>> getListMakeupContent() {
        return listMakeupContent;
    }

    public ArrayList<MakeupTitleEntity> getListMakeupTitle() {
        return listMakeupTitle;
    }

    public HashMap<String, List<StickerItemEntity>> getListStickerContent() {
        return listStickerContent;
    }

    public ArrayList<StickerTitleEntity> getListStickerTitle() {
        return listStickerTitle;
    }

    /**
     * Returns the stored map itself, so adding items to it updates this object.
     */
    public HashMap<String, List<StyleItemEntity>> getListStyleContent() {return listStyleContent;}

    public ArrayList<StyleTitleEntity> getListStyleTitle() {return listStyleTitle;}

    public void setListFilterContent(HashMap<String, ArrayList<FilterItemEntity>> listFilterContent) {
        this.listFilterContent = listFilterContent;
    }

    public void setListFilterTitle(ArrayList<FilterTitleEntity> listFilterTitle) {
        this.listFilterTitle = listFilterTitle;
    }

    public void setListMakeupContent(HashMap<String, List<MakeupItemEntity>> listMakeupContent) {
        this.listMakeupContent = listMakeupContent;
    }

    public void setListMakeupTitle(ArrayList<MakeupTitleEntity> listMakeupTitle) {
        this.listMakeupTitle = listMakeupTitle;
    }

    public void setListStickerContent(HashMap<String, List<StickerItemEntity>> listStickerContent) {
        this.listStickerContent = listStickerContent;
    }

    public void setListStickerTitle(ArrayList<StickerTitleEntity> listStickerTitle) {
        this.listStickerTitle = listStickerTitle;
    }

    public void setListStyleContent(HashMap<String, List<StyleItemEntity>> listStyleContent) {this.listStyleContent = listStyleContent;}

    public void setListStyleTitle(ArrayList<StyleTitleEntity> listStyleTitle) {this.listStyleTitle = listStyleTitle;}


}
