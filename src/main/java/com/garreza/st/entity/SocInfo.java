/*
 * Mutable bean holding a code, a name and extra library names.
 */
package com.garreza.st.entity;

import java.util.List;

public class SocInfo {
    private String code;
    private List<String> extraLibs;
    private String name;

    public String getCode() {
        return code;
    }

    /**
     * Returns the list reference as stored; changes a caller makes to that list show through here,
     * since the setter keeps the reference it is given.
     */
    public List<String> getExtraLibs() {
        return extraLibs;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setExtraLibs(List<String> extraLibs) {
        this.extraLibs = extraLibs;
    }

    public void setName(String name) {
        this.name = name;
    }
}
