/* Stand-in for the Bee7 game wall SDK's header callback. */
package com.bee7.gamewall.interfaces;

public interface GamewallHeaderCallbackInterface {
}
