/*
 * Builds one shared jcifs client configuration with IPC signing not enforced, DFS disabled and a
 * buffer limit of 32.
 */
package app.util;

import java.util.Properties;

import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;

public final class SmbConfig {

    public final static PropertyConfiguration CONFIG;

    static {
        Properties props = new Properties();
        props.setProperty("jcifs.smb.client.ipcSigningEnforced", Boolean.FALSE.toString());
        props.setProperty("jcifs.smb.client.dfs.disabled", Boolean.TRUE.toString());
        props.setProperty("jcifs.smb.maxBuffers", String.valueOf(32));

        PropertyConfiguration lpCFG;
        try {
            lpCFG = new PropertyConfiguration(props);
        } catch (CIFSException e) {
            lpCFG = null;
        }
        CONFIG = lpCFG;
    }
}
