/*
 * Sends one person over an open BluetoothService as a background task while a non-cancelable
 * progress dialog is shown. The person's JSON bytes go out as one head frame, then the whole body
 * split into 1000-byte blocks, sent SHARE_REPEAT times. Each block starts with a four-digit number
 * counting from 1 and ends with ';'. When the task ends, the dialog is cancelled and the callback
 * receives whether the sending went through.
 */
package co.melnono.karson.myfamily.ManagementConsole;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import co.melnono.karson.myfamily.Bluetooth.BluetoothService;
import co.melnono.karson.myfamily.Objects.Person;
import co.melnono.karson.myfamily.R;

import io.realm.Realm;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import static co.melnono.karson.myfamily.Objects.Keys.SHARE_REPEAT;

public class SharePersonSending extends AsyncTask<Void, Void, Void> {

    /**
     * Called exactly once, from onPostExecute on the UI thread, with the final value of sent.
     */
    private SendingInterface result;
    private Context context;
    public SharePersonSending (Context context, Person person, String title, BluetoothService mShareService, SendingInterface result){
        this.context = context;
        this.result = result;
        this.person = person;
        mTitle = title;
        this.mShareService = mShareService;
    }

    private BluetoothService mShareService;
    private Person person;
    /**
     * Starts true; set false on an I/O error, an interrupt, or when the connection state leaves STATE_CONNECTED.
     */
    private Boolean sent = true;

    private ProgressDialog mProgressDialog;
    private String mTitle;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle(mTitle);
        mProgressDialog.setMessage(context.getString(R.string.share_sending_by_bluetooth));
        mProgressDialog.setIndeterminate(false);
        mProgressDialog.setMax(100);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected void onPostExecute(Void s){
        super.onPostExecute(s);
        mProgressDialog.cancel();
        result.result(sent);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The realm is opened on the task's thread and closed on every exit path, including the
        // early return when the connection drops.
        Realm realm = Realm.getDefaultInstance();
        try {
            byte[] outBuffer = ShareManager.personToSend(person);
            int size = outBuffer.length;
            int blocks = size / 1000;
            // Integer division already rounds down; one more covers the last partial block, e.g.
            // 2500 bytes gives 3 blocks and 2000 bytes 2.
            if (size % 1000 != 0) blocks++;
            // Each block sent adds an equal share of 100; for example, 3 blocks with a repeat
            // count of 2 give 100/6 ≈ 16.67 per block.
            float percentStep = 100.0F / ((blocks)*SHARE_REPEAT);
            float percentDone = 0.0F;
            // The head carries the block count and byte size computed above; the 0 version passed
            // here is replaced by 8 inside shareHeadSend.
            mShareService.write(ShareManager.shareHeadSend(new ObjectShareHead(0,blocks,size)));
            Thread.sleep(10);
            for(int i=0; i<SHARE_REPEAT; i++) {
                // Block numbers restart at 1 on each repetition, so every pass sends the same
                // numbered blocks again.
                int block = 0;
                for (int start = 0; start < size; start += 1000) {
                    int stop = start + 1000;
                    if (stop > size) stop = size;
                    ByteArrayOutputStream b = new ByteArrayOutputStream();
                    block++;
                    // The %04d format gives 0001, 0002 and so on; a number above 9999 would take
                    // five digits.
                    b.write(String.format("%04d", block).getBytes());
                    for (int progress = start; progress < stop; progress++) {
                        b.write(outBuffer[progress]);
                    }
                    b.write(';');
                    mShareService.write(b.toByteArray());
                    Thread.sleep(10);
                    // The cast truncates before 1 is added, so with a 16.67 step the bar shows 17
                    // after the first block and 34 after the second.
                    mProgressDialog.setProgress((int) (percentDone += percentStep) + 1);
                    // Stops as soon as the service state is not STATE_CONNECTED, closing the realm first.
                    if (mShareService.getState() != BluetoothService.STATE_CONNECTED) {
                        sent = false;
                        realm.close();
                        return null;
                    }
                }
            }
        } catch (IOException | InterruptedException e) {
            sent = false;
        }
        realm.close();
        return null;
    }

    /**
     * Implemented by the caller to learn, on the UI thread, whether the send finished while
     * connected.
     */
    public interface SendingInterface {
        void result (Boolean result);
    }
}
