/*
 * Mutable record of a user with a numeric id, a name and two dates kept as unparsed strings; unset
 * strings read as null and an unset id reads as 0.
 */
package com.lanradex.wordschain.model;

public class User {
    private String dateRequested;
    private String friendeddate;
    private int id;
    private String name;

    public String getDateRequested() {
        return dateRequested;
    }

    public String getFriendeddate() {
        return friendeddate;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setDateRequested(String dateRequested) {
        this.dateRequested = dateRequested;
    }

    public void setFriendeddate(String friendeddate) {
        this.friendeddate = friendeddate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }
}
