/*
 * Callbacks MultiplayerGameHandler fires from OkHttp's background threads, so implementations must
 * hop to the UI thread before touching views.
 */
package com.lanradex.wordschain.service;

import com.lanradex.wordschain.model.GameState;
import com.lanradex.wordschain.model.Guess;
import com.lanradex.wordschain.util.Badges;

public interface MultiplayerListener {

    void onStartStatus(Badges.LoadState state);

    void onJoinResult(boolean result);

    void onGuessResult(Guess guess);

    void onCancelResult(boolean result);

    void onForfeitResult(boolean result);

    void onGameState(GameState state);
}
