package com.dorvitra.mydailyscratchcard.model;

/** One scratch card and the credits it wins. */
public class Scratch {
    private int prize;

    public Scratch(int prize) {
        this.prize = prize;
    }

    public int getPrize() {
        return prize;
    }
}
