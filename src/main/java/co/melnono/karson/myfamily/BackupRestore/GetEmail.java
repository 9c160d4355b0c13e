/*
 * Runs an IMAP backup lookup off the main thread in one of two modes chosen by the constructor.
 * Mode 0 lists the received dates of messages whose attachment looks like a backup file. Mode 1
 * reads the attachment from the messages for one backup date and turns it into text through
 * BackupRestoreManager.decompressAndDecrypt. A blocking progress dialog is shown for the whole
 * run. onPostExecute hands the dates or the decoded text, plus an error flag, to whichever
 * callback that mode's constructor supplied.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import co.melnono.karson.myfamily.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Date;

import javax.activation.MimeTypeParseException;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import static co.melnono.karson.myfamily.Objects.Keys.GET_BACKUPS_LIST;
import static co.melnono.karson.myfamily.Objects.Keys.GET_BACKUP_ATTACHMENT;

public class GetEmail extends AsyncTask<Void, Void, Void>{
    private String imapServer;
    private int port;
    private String user;
    private String password;
    private Boolean ssl;
    private BackupRestoreActivity.EmailGetBackupsListInterface result;
    private BackupRestoreActivity.EmailGetBackupAttachmentInterface resultAttachment;
    /**
     * Selects both the work done in doInBackground and the callback used in onPostExecute; it must
     * match the constructor used, because the other callback field stays null.
     */
    private int mode;
    private Context context;
    private ProgressDialog progressDialog;
    private Date backupDate;
    private ArrayList<Date> backupDates = new ArrayList<>();
    private byte[] attachment = null;
    private String attachmentResult;
    /**
     * Never reset once set, so one failed message, login or decryption marks the whole run as
     * failed even when other results were collected.
     */
    private Boolean isError = false;

    /**
     * List constructor for mode 0; backupDate stays null and is passed through unchanged to
     * getBackupMessages.
     */
    GetEmail(Context context, int mode, String imapServer, int port, String user, String password, Boolean ssl, BackupRestoreActivity.EmailGetBackupsListInterface result){
        this.imapServer = imapServer;
        this.port = port;
        this.user = user;
        this.password = password;
        this.ssl = ssl;
        this.result = result;
        this.mode = mode;
        this.context = context;
    }

    /**
     * Attachment constructor for mode 1; backupDate tells getBackupMessages which backup to fetch.
     */
    GetEmail(Context context, int mode, Date backupDate, String imapServer, int port, String user, String password, Boolean ssl, BackupRestoreActivity.EmailGetBackupAttachmentInterface result){
        this.imapServer = imapServer;
        this.port = port;
        this.user = user;
        this.password = password;
        this.ssl = ssl;
        this.resultAttachment = result;
        this.mode = mode;
        this.backupDate = backupDate;
        this.context = context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.backup_progress_please_wait));
        // Not cancelable, so the user waits until onPostExecute closes it.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);

        progressDialog.cancel();
        // Runs on the main thread, so the callbacks can update the UI directly.
        if(mode == GET_BACKUPS_LIST) result.onResult(backupDates, isError);
        if(mode == GET_BACKUP_ATTACHMENT) resultAttachment.onResult(attachmentResult, isError);

    }

    @Override
    protected Void doInBackground(Void... voids) {

        EmailService emailService = new EmailService();
        // Starts as an empty array so that if login or the search throws, the loop below runs zero
        // times and only isError records the failure.
        Message[] messages = new MimeMessage[0];

        try {
            emailService.loginIMAP(imapServer, port, user, password, ssl, true);
            messages = emailService.getBackupMessages(context,mode, backupDate);
        } catch (Exception ex) {
            isError = true;
            ex.printStackTrace();
        }
        for (Message m : messages) {
            try {

                // Only messages carrying a matching backup attachment contribute a date, so other
                // mail in the results is skipped.
                if(mode == GET_BACKUPS_LIST) {
                    if (isAttachmentInMessage(m.getContent())) {
                        backupDates.add(m.getReceivedDate());
                    }
                }
                if(mode == GET_BACKUP_ATTACHMENT) {
                    // Each message overwrites the previous value, so with several matches the last
                    // message's attachment is the one decoded.
                    attachment = getAttachmentFromMessage(m.getContent());
                }

            } catch (Exception ex) {
                ex.printStackTrace();
                isError = true;
            }
        }
        // No attachment read (login failed, or the backup's mail is gone) leaves the result null
        if(mode == GET_BACKUP_ATTACHMENT && attachment != null){
            BackupRestoreManager backupRestoreManager = new BackupRestoreManager();
            try {
                attachmentResult = backupRestoreManager.decompressAndDecrypt(attachment);
            } catch (IOException | InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidAlgorithmParameterException | BadPaddingException | IllegalBlockSizeException e) {
                e.printStackTrace();
                isError = true;
            }

        }
        if(emailService.isLoggedIn()) {
            try {
                // A logout failure is only logged and does not set isError, because the requested
                // data has already been read.
                emailService.logoutIMAP();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        return null;

    }

    private byte[] getAttachmentFromMessage (Object msgData) throws MimeTypeParseException, MessagingException, IOException {
        InputStream is = null;
        if (msgData instanceof Multipart) {
            MimeMultipart multipart = (MimeMultipart) msgData;
            for(int j=0;j<multipart.getCount();j++){
                BodyPart bodyPart = multipart.getBodyPart(j);
                // Keeps the stream of the last part marked as an attachment when a message has
                // more than one.
                if (Part.ATTACHMENT.equalsIgnoreCase(bodyPart.getDisposition())) {
                    is = bodyPart.getInputStream();
                }
            }
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] data = new byte[1024];
            int nRead;
            // Copies the stream in 1024-byte chunks until read returns -1, so attachments of any
            // size end up in one array.
            while ((nRead = is.read(data)) != -1) {
                buffer.write(data, 0, nRead);
            }
            return buffer.toByteArray();
        }
        // A single-part message has no attachment parts, so null is returned.
        return null;
    }

    private Boolean isAttachmentInMessage (Object msgData) throws MimeTypeParseException, MessagingException, IOException {

        if (msgData instanceof Multipart) {
            MimeMultipart multipart = (MimeMultipart) msgData;
            for(int j=0;j<multipart.getCount();j++){
                BodyPart bodyPart = multipart.getBodyPart(j);
                if (Part.ATTACHMENT.equalsIgnoreCase(bodyPart.getDisposition())) {
                    String fileName = bodyPart.getFileName();
                    // Both substrings must appear somewhere in the file name, for example
                    // "my_family_2.bkp"; a name containing only one of them is rejected.
                    if(fileName != null && fileName.contains("my_family_") && fileName.contains(".bkp")){
                        return true;
                    }
                }
            }
        }

        return false;
    }

}
