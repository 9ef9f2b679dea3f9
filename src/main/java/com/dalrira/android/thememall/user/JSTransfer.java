/*
 * Implements JsBridge with no members of its own.
 */
package com.dalrira.android.thememall.user;

import unnamed.JsBridge;

public class JSTransfer implements JsBridge {
}
