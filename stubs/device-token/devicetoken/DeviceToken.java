// Stand-in for the device's messaging token source (Google Play services' instance id), which
// this machine lacks: it hands firebase-messaging a token made here, one per app run.
package devicetoken;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.UUID;

/** The token FirebaseMessaging.getToken() returns, made when Firebase starts. */
public class DeviceToken implements FirebaseInstanceIdInternal {
    private final String id = UUID.randomUUID().toString();
    private final String token = UUID.randomUUID().toString();

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public Task<String> getTokenTask() {
        return Tasks.forResult(token);
    }

    @Override
    public void deleteToken(String senderId, String scope) {
        throw new UnsupportedOperationException("the app never deletes its token");
    }

    @Override
    public void addNewTokenListener(NewTokenListener listener) {
        // The token never changes during a run, so there is nothing to tell.
    }
}
