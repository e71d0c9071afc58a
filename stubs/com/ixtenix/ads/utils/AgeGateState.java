/* Stand-in for the ixtenix ads library's age gate state, as the app stores it (an int). */
package com.ixtenix.ads.utils;

public enum AgeGateState {
    NOT_SET(0), PASSED(1), UNDER_AGE(2);

    private final int value;

    AgeGateState(int value) {
        this.value = value;
    }

    /** Unknown values give NOT_SET. */
    public static AgeGateState getAgeGateStateByValue(int value) {
        for (AgeGateState state : values()) {
            if (state.value == value) {
                return state;
            }
        }
        return NOT_SET;
    }
}
