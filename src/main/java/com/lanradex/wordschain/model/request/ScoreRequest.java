/*
 * Declares no fields or methods, so it carries no data.
 */
package com.lanradex.wordschain.model.request;

public class ScoreRequest {
}
