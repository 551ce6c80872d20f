/*
 * Mutable bean of a name and two strings, mtk and qcom, with a readable toString.
 */
package com.garreza.st.entity;

public class WhiteListInfo {
    private String mtk, qcom;
    private String name;

    public String getMtk() {
        return mtk;
    }

    public String getName() {
        return name;
    }

    public String getQcom() {
        return qcom;
    }

    public void setMtk(String mtk) {
        this.mtk = mtk;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQcom(String qcom) {
        this.qcom = qcom;
    }

    @Override
    public String toString() {
        // Prints unset fields as null with a leading space, e.g. " name=a, mtk=b, qcom=null".
        return " name=" + name + ", mtk=" + mtk + ", qcom=" + qcom;
    }
}
