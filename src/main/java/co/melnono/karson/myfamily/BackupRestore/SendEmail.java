/*
 * Mails the encrypted backup to the user's own address over SMTP, with authentication and
 * STARTTLS when the server offers it, while a blocking progress dialog is shown. The subject is
 * R.string.backup_email_subject and the attachment is named my_family_<date>.bkp from the Keys
 * backup constants, which is what GetEmail searches for when restoring. The result goes to
 * EmailSendInterface.onResult on the main thread.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import co.melnono.karson.myfamily.Objects.Keys;
import co.melnono.karson.myfamily.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

public class SendEmail extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String smtpServer;
    private int port;
    private String user;
    private String password;
    private String addressTo;
    private int personCount;
    private byte[] attachment;
    private BackupRestoreActivity.EmailSendInterface result;
    private ProgressDialog progressDialog;
    private Boolean sendResult;

    SendEmail(Context context, String smtpServer, int port, String user, String password, String addressTo,
              int personCount, byte[] attachment, BackupRestoreActivity.EmailSendInterface result) {
        this.context = context;
        this.smtpServer = smtpServer;
        this.port = port;
        this.user = user;
        this.password = password;
        this.addressTo = addressTo;
        this.personCount = personCount;
        this.attachment = attachment;
        this.result = result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.backup_progress_please_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        progressDialog.cancel();
        result.onResult(sendResult);
    }

    @Override
    protected Void doInBackground(Void... voids) {

        Properties props = new Properties();
        props.setProperty("mail.smtp.host", smtpServer);
        props.setProperty("mail.smtp.port", String.valueOf(port));
        props.setProperty("mail.smtp.auth", "true");
        // STARTTLS is used when the server offers it; a server without it is still used.
        props.setProperty("mail.smtp.starttls.enable", "true");

        Authenticator auth = new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(user, password);
            }
        };

        Session session = Session.getInstance(props, auth);

        try {
            // The backup goes from the user's own address to the same address.
            MimeMessage email = new MimeMessage(session);
            email.setFrom(new InternetAddress(addressTo));
            email.addRecipient(Message.RecipientType.TO, new InternetAddress(addressTo));
            email.setSubject(context.getString(R.string.backup_email_subject));

            MimeBodyPart text = new MimeBodyPart();
            text.setText(context.getString(R.string.backup_email_body, personCount));

            MimeBodyPart file = new MimeBodyPart();
            file.setDataHandler(new DataHandler(new ByteArrayDataSource(attachment, "application/octet-stream")));
            file.setFileName(Keys.BACKUP_ATTACHMENT_PREFIX
                    + new SimpleDateFormat(Keys.BACKUP_ATTACHMENT_DATE_FORMAT).format(new Date())
                    + Keys.BACKUP_ATTACHMENT_EXTENSION);
            file.setDisposition(Part.ATTACHMENT);

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(text);
            multipart.addBodyPart(file);

            email.setContent(multipart);
            Transport.send(email);

            sendResult = true;
        } catch (MessagingException e) {
            sendResult = false;
            e.printStackTrace();
        }

        return null;
    }
}
