/*
 * Adds nothing to BaseResponse, so it carries only the status.
 */
package com.lanradex.wordschain.model.response;

public class StatsResponse extends BaseResponse {
}
