/*
 * Sends a help email on a background thread over authenticated SMTP with STARTTLS, putting the
 * help password into the body text. onPreExecute shows a progress dialog the user can't cancel.
 * doInBackground builds and sends the message and stores the outcome in sendResult. onPostExecute
 * then closes the dialog and passes that flag to the listener on the UI thread. The sender address
 * and password come from takeIt.
 */
package co.melnono.karson.myfamily.Security;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import co.melnono.karson.myfamily.R;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class SendHelpEmail extends AsyncTask<Void, Void, Void> {

    private Context context;
    private String addressTo;
    private String helpPassword;
    private AppPinActivity.EmailSendHelpInterface result;
    private ProgressDialog progressDialog;
    /**
     * Written by doInBackground and read by onPostExecute, which AsyncTask runs after it finishes.
     */
    private Boolean sendResult;

    SendHelpEmail(Context context, String address, String password,
                   AppPinActivity.EmailSendHelpInterface listener) {

        this.context = context;
        this.addressTo = address;
        this.helpPassword = password;
        this.result = listener;

    }

    @Override
    protected void onPreExecute() {

        super.onPreExecute();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.security_progress_please_wait));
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

        final String mailFrom;
        final String passwordFrom;

        mailFrom = takeIt(new String(new byte[] {}));

        passwordFrom = takeIt(new String(new byte[] {}));

        Properties props = new Properties();
        props.setProperty("mail.smtp.host", "smtp.mailserver.example");
        props.put("mail.smtp.user", mailFrom);
        props.put("mail.smtp.password", passwordFrom);
        props.put("mail.smtp.port", 587);
        props.put("mail.smtp.starttls.enable", "true");
        props.put("mail.smtp.auth", "true");

        // Because mail.smtp.auth is true, the session asks this authenticator for the sender
        // credentials when it connects.
        Authenticator auth = new Authenticator() {
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(mailFrom, passwordFrom);
            }
        };

        Session session = Session.getInstance(props, auth);

        // sendResult becomes true only when Transport.send returns; a messaging, encoding or
        // null-pointer exception in any step sets it false and prints the stack trace.
        try {
            MimeMessage email = new MimeMessage(session);
            email.setFrom(new InternetAddress(mailFrom, context.getString(R.string.security_help_from_name)));
            email.addRecipient(Message.RecipientType.TO,
                    new InternetAddress(addressTo));
            email.setSubject(context.getString(R.string.security_help_subject));

            BodyPart mbp = new MimeBodyPart();
            // The body string resource is a format string, and its placeholder receives
            // helpPassword.
            mbp.setText(String.format(context.getString(R.string.security_help_body), helpPassword));

            Multipart multipart = new MimeMultipart();
            multipart.addBodyPart(mbp);

            email.setContent(multipart);
            Transport.send(email);

            sendResult = true;
        } catch (MessagingException | UnsupportedEncodingException | NullPointerException e) {
            sendResult = false;
            e.printStackTrace();
        }


        return null;
    }

    /**
     * XORs each character of s with a key character picked by i % 3, so key positions run 0, 1, 2,
     * 0, 1 for i = 0 to 4.
     */
    private String takeIt(String s) {

        char[] k = {};
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            sb.append((char) (s.charAt(i) ^ k[i % 3]));
        }

        return sb.toString();
    }

}
