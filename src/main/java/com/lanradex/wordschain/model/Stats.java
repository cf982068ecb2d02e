/*
 * Mutable record of one player's account and totals: a name and numeric id, two dates held as
 * unparsed strings, and integer counters for chains, games, wins, losses, words and score. Setters
 * store their arguments unchanged, and nothing checks that the counters agree with each other,
 * such as wins plus losses against games.
 */
package com.lanradex.wordschain.model;

public class Stats {

    /**
     * Strings stay null until set, so callers showing these dates must handle null.
     */
    private String dateCreated;
    private String lastgameplayed;
    private String username;
    /**
     * Counters default to 0, so an unset value cannot be told apart from a real zero.
     */
    private int chains;
    private int games;
    private int losses;
    private int score;
    private int userid;
    private int wins;
    private int words;

    public int getChains() {
        return chains;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public int getGames() {
        return games;
    }

    public String getLastgameplayed() {
        return lastgameplayed;
    }

    public int getLosses() {
        return losses;
    }

    public int getScore() {
        return score;
    }

    public int getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public int getWins() {
        return wins;
    }

    public int getWords() {
        return words;
    }

    public void setChains(int chains) {
        this.chains = chains;
    }

    public void setDateCreated(String dateCreated) {
        this.dateCreated = dateCreated;
    }

    public void setGames(int games) {
        this.games = games;
    }

    public void setLastgameplayed(String lastGamePlayed) {
        lastgameplayed = lastGamePlayed;
    }

    public void setLosses(int losses) {
        this.losses = losses;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setUserid(int userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWins(int wins) {
        this.wins = wins;
    }

    public void setWords(int words) {
        this.words = words;
    }
}
