/*
 * Key-request callback for an update check. Result and error do nothing; only finish acts, calling
 * doUpdate with GameAccessImpl's myActivity rather than the task's own activity.
 */
package com.obvanix.sdk.channel.platform.core.impl;

import com.obvanix.sdk.channel.platform.interfaces.PdHttpKeyInterface;

class UpdateCheckKeyCallBack implements PdHttpKeyInterface {
    final UpdateCheckTask updateCheckTask;

    UpdateCheckKeyCallBack(UpdateCheckTask updateCheckTask) {
        this.updateCheckTask = updateCheckTask;
    }

    public void onHandlerResult() {
    }

    public void onHandlerError() {
    }

    public void onHandlerFinish() {
        this.updateCheckTask.gameAccessImpl.doUpdate(this.updateCheckTask.gameAccessImpl.myActivity);
    }
}
