/*
 * Adds the chains' last-modified time, as a string, to BaseResponse; ChainUpdater parses it with
 * ResourceUtils.createDateFormat.
 */
package com.lanradex.wordschain.model.response;

public class ChainsLastModifiedResponse extends BaseResponse {
    private String lastmodified;

    public String getLastModified() {
        return lastmodified;
    }

    public void setLastModified(String lastModified) {
        lastmodified = lastModified;
    }

}
