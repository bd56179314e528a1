package app.lan.model;

import java.net.MalformedURLException;

import jcifs.CIFSContext;
import jcifs.context.SingletonContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * One entry of the PC browser: the host, a share, a folder or a file on an SMB share. path is the
 * smb:// URL and the key of the entry in listings and selections.
 */
public final class ItemSelection {
    public String pcName;
    public String path;
    public String name;
    public long size;
    public boolean directory;
    public boolean isFile;
    public boolean selected;
    public NtlmPasswordAuthenticator authenticator;
    public SmbFile cachedFile;

    public static ItemSelection fromFile(SmbFile file) throws SmbException {
        ItemSelection item = new ItemSelection();
        item.pcName = file.getServer();
        item.path = file.getPath();
        String name = file.getName();
        item.name = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
        item.directory = file.isDirectory();
        item.isFile = file.isFile();
        item.size = item.isFile ? file.length() : 0L;
        if (file.getContext().getCredentials() instanceof NtlmPasswordAuthenticator) {
            item.authenticator = (NtlmPasswordAuthenticator) file.getContext().getCredentials();
        }
        return item;
    }

    public String getName() {
        return this.name;
    }

    /**
     * The text after the last dot of the name, or null when the name has none.
     */
    public String suffix() {
        if (this.name == null) {
            return null;
        }
        int dot = this.name.lastIndexOf('.');
        return dot < 0 || dot == this.name.length() - 1 ? null : this.name.substring(dot + 1);
    }

    /**
     * Opens the entry with its authenticator; a folder URL gets the trailing slash SMB needs.
     */
    public SmbFile toSmbFile() throws MalformedURLException {
        if (this.cachedFile == null) {
            CIFSContext base = SingletonContext.getInstance();
            CIFSContext context = this.authenticator != null ? base.withCredentials(this.authenticator) : base.withGuestCrendentials();
            String url = this.directory && !this.path.endsWith("/") ? this.path + "/" : this.path;
            this.cachedFile = new SmbFile(url, context);
        }
        return this.cachedFile;
    }

    public SmbFile openFile() throws SmbException {
        try {
            return toSmbFile();
        } catch (MalformedURLException e) {
            throw new SmbException(this.path, e);
        }
    }
}
