/*
 * Holds descriptive fields for a report, such as its id, OS version, network, name and tags.
 */
package model;

import java.util.ArrayList;

public class ReportInfo {

    /**
     * Every field starts as null, because no constructor assigns any of them.
     */
    private String version;
    private String id;
    private ArrayList<String> tags;
    private String deviceModel;
    private String osVersion;
    private String network;
    private String name;
    private String source;

    public String getVersion() {
        return version;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the stored list itself, so a caller that edits it changes this object's tags.
     */
    public ArrayList<String> getTags() {
        return tags;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getNetwork() {
        return network;
    }

    public String getName() {
        return name;
    }

    public void setId(String id) {
        this.id = id;
    }


    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setNetwork(String network) {
        this.network = network;
    }

    public void setName(String name) {
        this.name = name;
    }


    public void setSource(String source) {
        this.source = source;
    }
}
