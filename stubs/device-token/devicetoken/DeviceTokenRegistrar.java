// Stand-in registrar: provides the device token stand-in as Firebase's instance id component.
package devicetoken;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal;

import java.util.Collections;
import java.util.List;

/** Listed in the manifest's ComponentDiscoveryService, so FirebaseMessaging takes its token. */
public class DeviceTokenRegistrar implements ComponentRegistrar {
    @Override
    public List<Component<?>> getComponents() {
        return Collections.singletonList(
                Component.builder(FirebaseInstanceIdInternal.class).factory(c -> new DeviceToken()).build());
    }
}
