/*
 * Hooks a task calls in turn, all without arguments, so an implementation reads the stored answer
 * from its task.
 */
package com.obvanix.sdk.channel.platform.interfaces;

/**
 * Steps of a platform request whose answer the task has already kept.
 */
public interface PdHttpKeyInterface {
    void onHandlerResult();

    void onHandlerError();

    void onHandlerFinish();
}
