/*
 * Realm model for the stored IMAP backup account: address, login user, server host, port and an
 * SSL flag. It has no password field, so the settings screen asks for the password on each test.
 */
package co.melnono.karson.myfamily.BackupRestore;

import io.realm.RealmObject;

/* Simple RealmObject
 */
public class Email extends RealmObject {
    
    private String email;
    private String user;
    private String imapServer;
    private int port;
    /**
     * Boxed, so a stored value can be null.
     */
    private Boolean ssl;
    
    /**
     * Realm needs this no-argument constructor to create instances.
     */
    public Email() {
    }
    
    public Email(String email, String user, String imapServer, int port, Boolean ssl) {
        this.email = email;
        this.user = user;
        this.imapServer = imapServer;
        this.port = port;
        this.ssl = ssl;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getUser() {
        return user;
    }
    
    public String getImapServer() {
        return imapServer;
    }
    
    public int getPort() {
        return port;
    }
    
    public Boolean getSsl() {
        return ssl;
    }
}
