package com.zendeto.best.player.game.api;

/**
 * Calls the host activity answers for the bridge; reLogin brings the login splash back.
 */
public interface IUnityRequest {
    void reLogin();
}
