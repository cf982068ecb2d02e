/*
 * Holds one domain string, exposed read-only through a getter.
 */
package com.lanradex.wordschain.model;

public class DomainConfig {

    private String domain;

    public String getDomain() {
        return domain;
    }
}
