package com.baidu.gamesdk;

/**
 * What the game does when the player chooses to exit in the SDK's exit dialog.
 */
public interface OnGameExitListener {
    /**
     * Runs before BDGameSDK.destroy, so the login is still set while this runs.
     */
    void onGameExit();
}
