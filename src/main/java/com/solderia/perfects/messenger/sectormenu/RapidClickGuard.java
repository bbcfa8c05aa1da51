/*
 * Detects a call that follows the previous one within a set number of milliseconds.
 */
package com.solderia.perfects.messenger.sectormenu;

public class RapidClickGuard {

    private long lastTime = 0;
    private int interval;

    public RapidClickGuard(int interval) {
        this.interval = interval;
    }

    /**
     * Returns whether this call came within interval ms of the last one, then records the current
     * time. Example with interval 500: calls at 1000 and 1300 ms make the second return true. The
     * first call compares against 0.
     */
    public boolean isWithinInterval() {
        boolean withinInterval = System.currentTimeMillis() - lastTime <= interval;
        lastTime = System.currentTimeMillis();
        return withinInterval;
    }
}
