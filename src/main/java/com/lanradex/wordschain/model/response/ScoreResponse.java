/*
 * Reply to ScoreService.getMyCasualScore on top of BaseResponse; rank and user count are strings,
 * so callers must parse them before comparing or doing arithmetic.
 */
package com.lanradex.wordschain.model.response;

public class ScoreResponse extends BaseResponse {

    private String numberOfUsers;
    private String rank;

    public String getNumberOfUsers() {
        return numberOfUsers;
    }

    public String getRank() {
        return rank;
    }

    public void setNumberOfUsers(String numberOfUsers) {
        this.numberOfUsers = numberOfUsers;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }
}
