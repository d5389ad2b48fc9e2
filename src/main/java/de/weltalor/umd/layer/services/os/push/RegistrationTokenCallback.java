/*
 * Completion listener for the Firebase instance id task that passes the outcome to a
 * StringCallback. On success it passes the token; on failure it logs the task's exception and
 * passes an empty string, so onResult is called exactly once per completion.
 */
package de.weltalor.umd.layer.services.os.push;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;

import de.weltalor.umd.layer.services.core.account.StringCallback;
import de.weltalor.umd.util.LogUtils;

final class RegistrationTokenCallback implements OnCompleteListener<InstanceIdResult> {

    final StringCallback callback;

    @Override
    public final void onComplete(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            LogUtils.logErrorWithThrowable("FCMPushOSService", "requestNewPushRegistrationID failed", task.getException());
            this.callback.onResult("");
        } else {
            String token = ((InstanceIdResult) task.getResult()).getToken();
            this.callback.onResult(token);
        }
    }

    RegistrationTokenCallback(StringCallback callback) {
        this.callback = callback;
    }
}
