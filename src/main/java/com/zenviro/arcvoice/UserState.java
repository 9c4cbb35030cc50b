/*
 * Plain enum of user states: speaking, connected, disconnected.
 */
package com.zenviro.arcvoice;

public enum UserState {
    SPEAKING,
    CONNECTED,
    DISCONNECTED
}
