package com.norrinix.wrapper;

/**
 * Result of a synchronous ad request.
 */
public class AdLoadResult {
}
