/*
 * Checks IMAP settings by logging in off the main thread while a blocking progress dialog is
 * shown. It then shows a success or failure toast, adds a Gmail help dialog on failure for Gmail
 * servers, and forwards the outcome to an optional callback.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import co.melnono.karson.myfamily.R;

import javax.mail.MessagingException;

public class TestEmail extends AsyncTask<Void, Void, Boolean> implements BackupRestoreManager.TestEmailInterface {
    private String imapServer;
    private int port;
    private String user;
    private String password;
    private Context context;
    private ProgressDialog progressDialog;
    private Boolean ssl;
    private Boolean auth;
    private BackupRestoreManager.TestEmailInterface connectResult;

    TestEmail(Context context, String imapServer, int port, String user, String password, Boolean ssl, Boolean auth, BackupRestoreManager.TestEmailInterface connectResult){
        this.user = user;
        this.password = password;
        this.imapServer = imapServer;
        this.port = port;
        this.ssl = ssl;
        this.auth = auth;
        this.context = context;
        this.connectResult = connectResult;
        // The dialog is built here rather than in onPreExecute, so it exists as soon as the task
        // is constructed.
        progressDialog = new ProgressDialog(context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(context.getString(R.string.test_mail_wait));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        progressDialog.dismiss();
        if(result){
            Toast.makeText(context, R.string.test_mail_connection_ok,Toast.LENGTH_SHORT).show();
        }else{
            Toast.makeText(context, R.string.test_mail_connection_failed,Toast.LENGTH_SHORT).show();
            // The check is a plain substring match on the server name, so any host containing
            // "gmail.com" gets the extra help dialog.
            if(imapServer.contains("gmail.com")) {
                new DialogGmailInfo(context);
            }
        }
        // The callback may be null, in which case the toast is the only feedback.
        if(connectResult!= null) {
            connectResult.result(result);
        }
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        EmailService emailService = new EmailService();
        try {
            // Login exceptions are only logged; the outcome is read from isLoggedIn below, so a
            // login that fails without throwing is still reported as a failure.
            emailService.loginIMAP(imapServer, port,user, password, ssl, auth);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        Boolean success = emailService.isLoggedIn();

        // Logs out only after a successful login, and a failed logout does not change the reported
        // result.
        if(success) {
            try {
                emailService.logoutIMAP();
            } catch (MessagingException e) {
                e.printStackTrace();
            }
        }

        return success;
     }

    @Override
    public void result(boolean success) {

    }
}
