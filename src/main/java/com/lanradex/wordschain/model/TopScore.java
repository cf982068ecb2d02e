/*
 * Declares no fields or methods, so it carries no data.
 */
package com.lanradex.wordschain.model;

public class TopScore {
}
