/*
 * Plain holder of an order's start and end times, count, state and cause.
 */
package com.ixdazo.app.sdk.coinsdk.Bean;

public class Order {
    public long endTime;
    public long startTime;
    public int num;
    public int state;
    public String cause;
}
