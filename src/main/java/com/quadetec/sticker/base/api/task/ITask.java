/*
 * Declares a unit of work, started by go, whose callback is typed to the result T.
 */
package com.quadetec.sticker.base.api.task;

public interface ITask<T extends Object> {

    void go(Callback<T> callback);

}
