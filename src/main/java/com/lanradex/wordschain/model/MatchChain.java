/*
 * Holds one chain's outcome within a match: the chain id, a filler chain id, the score and two
 * timing strings. strikeTimes and wordTimes are stored exactly as given; nothing here parses or
 * checks them, so their format is set by whoever fills this object.
 */
package com.lanradex.wordschain.model;

public class MatchChain {

    private int chainID;
    private int fillerChainID;
    private int score;
    private String strikeTimes;
    private String wordTimes;

    public int getChainID() {
        return chainID;
    }

    public int getFillerChainID() {
        return fillerChainID;
    }

    public int getScore() {
        return score;
    }

    public String getStrikeTimes() {
        return strikeTimes;
    }

    public String getWordTimes() {
        return wordTimes;
    }

    public void setChainID(int chainID) {
        this.chainID = chainID;
    }

    public void setFillerChainID(int fillerChainID) {
        this.fillerChainID = fillerChainID;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setStrikeTimes(String strikeTimes) {
        this.strikeTimes = strikeTimes;
    }

    public void setWordTimes(String wordTimes) {
        this.wordTimes = wordTimes;
    }
}
