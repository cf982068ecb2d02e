/*
 * A status plus a list of chains, the shape Gson reads from chains.json.
 */
package com.lanradex.wordschain.model.response;

import com.lanradex.wordschain.model.Chain;

import java.util.List;

public class ChainsAllResponse extends BaseResponse {

    private List<Chain> chains;

    public List<Chain> getChains() {
        return chains;
    }
}
