/*
 * Wraps a JavaMail IMAP session used to find backup e-mails in the INBOX. loginIMAP must be called
 * first: it builds the session, connects the store and opens INBOX read-only, keeping all three in
 * fields. isLoggedIn, getBackupMessages and logoutIMAP then use those fields. getBackupMessages
 * filters messages by a normalized subject match, optionally also by exact received date, and
 * prefetches their envelopes.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.content.Context;

import co.melnono.karson.myfamily.R;

import java.util.Date;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.search.SearchTerm;

import static co.melnono.karson.myfamily.Objects.Keys.GET_BACKUP_ATTACHMENT;

public class EmailService {
        
    /**
     * Set by loginIMAP. logoutIMAP clears store and session, so the methods below depend on an
     * earlier loginIMAP.
     */
    private Session session;
    private Store store;
    private Folder folder;
    
    EmailService() {
    }
    
    boolean isLoggedIn() {
        return store.isConnected();
    }
    
    /**
     * The JavaMail property prefix must match the protocol name. The SSL branch therefore sets its
     * timeouts under mail.imaps and the plain branch under mail.imap, both at 8000 ms for
     * connecting and for reading.
     */
    void loginIMAP(String imapServer, int port, final String user, final String password, Boolean ssl, Boolean imap) throws Exception {
        Properties properties = new Properties();
        
        if (ssl) {
            properties.setProperty("mail.store.protocol", "imaps");
            properties.put("mail.imap.ssl.enable", "true");
            properties.put("mail.imaps.connectiontimeout", "8000");
            properties.put("mail.imaps.timeout","8000");
        } else {
            properties.setProperty("mail.store.protocol", "imap");
            properties.put("mail.imap.connectiontimeout", "8000");
            properties.put("mail.imap.timeout","8000");
        }

        // Any failure while connecting or opening INBOX is printed and not rethrown, so the fields
        // can be left unset or unconnected.
        try {
            session = Session.getInstance(properties,null);
            
            if (ssl) {
                store = session.getStore("imaps");
            } else {
                store = session.getStore("imap");
            }
            
            store.connect(imapServer, port, user, password);

            folder = store.getFolder("INBOX");
            // Read-only is enough, since messages are only searched and fetched.
            folder.open(Folder.READ_ONLY);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    void logoutIMAP() throws MessagingException {
        // false means messages marked as deleted are not expunged on close.
        folder.close(false);
        store.close();
        store = null;
        session = null;
    }

    Message[] getBackupMessages(final Context context, final int typeSearch, final Date dateOfBackup) throws MessagingException {

        SearchTerm emailBackupSearchTerm = new SearchTerm() {
            @Override
            public boolean match(Message message) {
                try {
                    // Both sides have their spaces removed and are lowercased before the contains
                    // check. For example, a subject 'Re: A B' matches a resource text 'a b'.
                    String subject = message.getSubject();
                    // Messages without a subject are never backups
                    if (subject != null && subject.trim().replace(" ", "").toLowerCase()
                            .contains(
                                    context.getString(R.string.backup_email_subject)
                                            .replace(" ", "").toLowerCase())) {

                        // For GET_BACKUP_ATTACHMENT, only a message whose received date equals
                        // dateOfBackup to the millisecond matches. Any other typeSearch matches
                        // every message with a backup subject.
                        if (typeSearch == GET_BACKUP_ATTACHMENT) {
                            // Return if 'date of backup' compare with a received date
                            return message.getReceivedDate().equals(dateOfBackup);
                        } else {
                            return true;
                        }
                    }
                } catch (MessagingException e) {
                    // A message whose subject or date can't be read counts as no match.
                    e.printStackTrace();
                }
                return false;
            }
        };

        // Search all messages matching the requirement
        Message[] messages = folder.search(emailBackupSearchTerm);

        // Prefetching ENVELOPE loads headers such as subject, sender and dates for all results in
        // one batch, rather than one request per message later.
        FetchProfile fetchProfile = new FetchProfile();
        fetchProfile.add(FetchProfile.Item.ENVELOPE);
        folder.fetch(messages, fetchProfile);

        return messages;
    }
}
