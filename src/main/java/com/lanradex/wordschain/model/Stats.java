package com.lanradex.wordschain.model;

public class Stats {

    private String dateCreated;
    private String lastgameplayed;
    private String username;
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

    public void setChains(int i) {
        chains = i;
    }

    public void setDateCreated(String date) {
        dateCreated = date;
    }

    public void setGames(int i) {
        games = i;
    }

    public void setLastgameplayed(String lastGamePlayed) {
        lastgameplayed = lastGamePlayed;
    }

    public void setLosses(int i) {
        losses = i;
    }

    public void setScore(int i) {
        score = i;
    }

    public void setUserid(int i) {
        userid = i;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setWins(int i) {
        wins = i;
    }

    public void setWords(int i ) {
        words = i;
    }
}
