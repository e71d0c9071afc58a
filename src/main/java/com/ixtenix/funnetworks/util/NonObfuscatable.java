package com.ixtenix.funnetworks.util;

/**
 * Marks classes whose names and fields must stay as they are, because gson fills them by name.
 */
public interface NonObfuscatable {
}
