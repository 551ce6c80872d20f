/*
 * Serializable holder of attack results with public fields that callers read and write directly,
 * grouping breakdown figures in two inner classes.
 */
package com.alsania.show.bean;

import java.io.Serializable;

public class AttackValueInfo implements Serializable{
    public boolean can;
    public DetailInfo detail;
    public String medalurl;
    public NumInfo num;
    public int operatorAttack;
    public int remainTotal;
    public boolean success;
    public int targetAttack;

    public AttackValueInfo(){

    }
    /**
     * Both inner classes are non-static, so each instance refers to an enclosing AttackValueInfo
     * and is created through one, as in outer.new DetailInfo().
     */
    public class DetailInfo implements Serializable{
        public int admin;
        public int level;
        public int vip;
        public int wand;
    }
    public class NumInfo implements Serializable{
        public int level;
        public int vip;
        public int wand;
    }
}
