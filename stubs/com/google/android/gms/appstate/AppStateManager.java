// A stand-in for Play Games cloud save (app state): it keeps each key's bytes in memory for this
// process, as the server would keep them. One store, so no conflict ever arises. No network.
package com.google.android.gms.appstate;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.standin.ApiClient;
import com.google.android.gms.standin.ReadyResult;

import java.util.HashMap;
import java.util.Map;

public final class AppStateManager {
    private static final Map<Integer, byte[]> states = new HashMap<Integer, byte[]>();

    public interface StateResult extends Result {
        StateConflictResult getConflictResult();

        StateLoadedResult getLoadedResult();
    }

    public interface StateLoadedResult {
        byte[] getLocalData();
    }

    public interface StateConflictResult {
        int getStateKey();

        String getResolvedVersion();

        byte[] getServerData();

        byte[] getLocalData();
    }

    public static PendingResult<StateResult> load(ApiClient client, int key) {
        // A key never written gives a success result with null data in this stub, whereas the real
        // service reports a key-not-found status.
        return loaded(states.get(key));
    }

    public static void update(ApiClient client, int key, byte[] data) {
        states.put(key, data);
    }

    public static PendingResult<StateResult> resolve(ApiClient client, int key, String resolvedVersion, byte[] data) {
        // resolvedVersion is ignored here and the data always replaces the stored bytes; the real
        // service checks that version.
        states.put(key, data);
        return loaded(data);
    }

    private static PendingResult<StateResult> loaded(final byte[] data) {
        return new ReadyResult<StateResult>(new StateResult() {
            @Override
            public StateConflictResult getConflictResult() {
                return null;
            }

            @Override
            public StateLoadedResult getLoadedResult() {
                return new StateLoadedResult() {
                    @Override
                    public byte[] getLocalData() {
                        return data;
                    }
                };
            }

            @Override
            public Status getStatus() {
                return new Status(CommonStatusCodes.SUCCESS);
            }
        });
    }
}
