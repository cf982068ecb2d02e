/*
 * Groups one match's results: the opponent's name, a game rank and a list of MatchChain results.
 * It only stores what it is given, and it keeps the same list reference it receives rather than a
 * copy.
 */
package com.lanradex.wordschain.model;

import java.util.List;

public class Match {

    private List<MatchChain> chains;
    private int gameRank;
    private String opponentName;

    public List<MatchChain> getChains() {
        return chains;
    }

    public int getGameRank() {
        return gameRank;
    }

    public String getOpponentName() {
        return opponentName;
    }

    public void setChains(List<MatchChain> chains) {
        this.chains = chains;
    }

    public void setGameRank(int gameRank) {
        this.gameRank = gameRank;
    }

    public void setOpponentName(String opponentName) {
        this.opponentName = opponentName;
    }
}
