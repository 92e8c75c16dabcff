/*
 * Lets a view report whether it may be pulled up or down.
 */
package com.tz.pulltorefresh.pullableview;

public interface Pullable {
    boolean canPullUp();
    boolean canPullDown();
}
