/*
 * Holds one free gift's counts, timing values and credit URL as public fields, with no parsing,
 * checks or methods.
 */
package com.alsania.domain;

public class FreeGiftInfo {
    public int giftId;
    public int currentNumber;
    public int giftTotal;
    public int credit;
    public int generateTime;
    public int animation;
    public int stayTimeTotal;
    public String creditUrl;
    public long currentSystemTime;
}
