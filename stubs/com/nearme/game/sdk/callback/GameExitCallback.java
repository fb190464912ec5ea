package com.nearme.game.sdk.callback;

/**
 * Part of the OPPO game center SDK stand-in (see GameCenterSDK).
 */
public interface GameExitCallback {

    void exitGame();
}
