package app.permission;

import java.util.ArrayList;

public final class PermissionHelper {
    public final PermissionHost host;

    public PermissionHelper(PermissionHost host) {
        this.host = host;
    }

    public static final class Launcher {

        private Launcher() {
        }

        /**
         * The result arrives in the launcher's callback of the host activity.
         */
        public static void request(PermissionHost host, ArrayList<String> permissions) {
            host.launcher.launch(permissions.toArray(new String[0]));
        }
    }
}
