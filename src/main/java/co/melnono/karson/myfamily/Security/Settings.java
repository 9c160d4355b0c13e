/*
 * Realm model for the security settings, holding the on or off switch for security and an email
 * address.
 */
package co.melnono.karson.myfamily.Security;

import io.realm.RealmObject;

public class Settings extends RealmObject {

    private Boolean securityActive;
    private String email;

    /**
     * Realm needs a public no-argument constructor to create managed instances.
     */
    public Settings() {
    }

    Settings(Boolean securityActive, String email) {
        this.securityActive = securityActive;
        this.email = email;
    }

    public Boolean getSecurityActive() {
        return securityActive;
    }

    void setSecurityActive(Boolean securityActive) {
        this.securityActive = securityActive;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

}
