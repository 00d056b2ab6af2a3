/*
 * Static settings shared across the app: a fixed debug flag, three fixed web page addresses and
 * one core count that can be changed.
 */
package com.nx.game.best.shell.config;

public class AppConfig {
    public static final boolean DEBUG = false;
    public static final String URL = "http://share.gameportal.example/game/com.nx.game.win.champion/index.html";
    public static final String TERMS_OF_SERVICE = "http://share.gameportal.example/agreement/com.nx.game.win.champion/tos.html";
    public static final String PRIVACY_POLICY = "http://share.gameportal.example/agreement/com.nx.game.win.champion/privacy.html";
    /**
     * Not final, so any code may reassign it; it stays 1 until something does.
     */
    public static int CPU_CORES = 1;
}
