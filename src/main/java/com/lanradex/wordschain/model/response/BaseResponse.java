/*
 * Holds the reply's status string; AccountService treats "ok" as success.
 */
package com.lanradex.wordschain.model.response;

public class BaseResponse {

    private String status;

    public String getStatus() {
        return status;
    }
}
