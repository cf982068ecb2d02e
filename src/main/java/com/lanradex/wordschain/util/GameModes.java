/*
 * Names the three game modes: casual, challenge and multiplayer.
 */
package com.lanradex.wordschain.util;

public class GameModes {

    public enum GameMode {
        Casual, Challenge, Multiplayer
    }

    public static void applyMode(GameMode mode) {

    }
}
