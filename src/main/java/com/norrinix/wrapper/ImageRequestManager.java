package com.norrinix.wrapper;

/**
 * The loader's image fetcher, handed to wrappers that prepare ad images ahead of time.
 */
public interface ImageRequestManager {
}
