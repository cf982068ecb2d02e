/*
 * One reply type shared by ScoreService's match and casual leaderboard calls, holding separate
 * casual and high-score lists of TopScore; a list that was never set is null, not empty.
 */
package com.lanradex.wordschain.model.response;

import com.lanradex.wordschain.model.TopScore;

import java.util.List;

public class TopScoresResponse extends BaseResponse {

    private List<TopScore> casualScores;
    private List<TopScore> highscores;

    public List<TopScore> getCasualScores() {
        return casualScores;
    }

    public List<TopScore> getHighscores() {
        return highscores;
    }

    public void setCasualScores(List<TopScore> casualScores) {
        this.casualScores = casualScores;
    }

    public void setHighscores(List<TopScore> highscores) {
        this.highscores = highscores;
    }
}
