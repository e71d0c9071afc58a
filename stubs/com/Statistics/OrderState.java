/* Stand-in for the Jinke purchase statistics SDK: the states of an order. */
package com.Statistics;

public enum OrderState {
    ORDER_STATUS_REQUEST, ORDER_STATUS_SUCCESS, ORDER_STATUS_CANCEL, ORDER_STATUS_FAIL
}
