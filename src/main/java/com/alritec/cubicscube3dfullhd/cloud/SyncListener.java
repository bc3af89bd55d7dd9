/*
 * Callback passed through CloudSyncHelper.syncAll to the treasure sync to report completion.
 */
package com.alritec.cubicscube3dfullhd.cloud;

public interface SyncListener {
    void onSyncCompleted();
}
