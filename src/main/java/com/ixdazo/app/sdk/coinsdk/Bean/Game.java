/*
 * Plain holder of a game code with an amount and a multiple.
 */
package com.ixdazo.app.sdk.coinsdk.Bean;

public class Game {
    public String code;
    public int amount;
    public int multiple;
}
