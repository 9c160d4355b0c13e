/*
 * Shows the personal-data policy text, loaded from an asset file and rendered as HTML, and records
 * the user's consent in the app preferences under "rodo_agree". On create, the stored flag decides
 * whether Up and Back may leave the screen and whether the Agree button is replaced by an info
 * text. Both buttons go through a DialogQuestion: confirming agreement saves the flag and
 * finishes, and confirming refusal opens the system uninstall screen. A floating button shows
 * after half a second and jumps the scroll view to the end of the text.
 */
package co.melnono.karson.myfamily.RODO;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import co.melnono.karson.myfamily.App;
import co.melnono.karson.myfamily.MainActivity;
import co.melnono.karson.myfamily.R;

import com.github.omadahealth.lollipin.lib.PinCompatActivity;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.io.InputStream;

public class PersonalDataActivity extends PinCompatActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.rodo_info)
    TextView rodoInfo;
    @BindView(R.id.agree)
    Button agree;
    @BindView(R.id.do_not_agree)
    Button doNotAgree;
    @BindView(R.id.agree_info)
    TextView agreeInfo;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    private App app;

    private ScrollView scrollView;

    /**
     * Read once in onCreate and never updated here, because agreeing finishes the activity right
     * after saving.
     */
    private Boolean isAgree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_data_activity);
        ButterKnife.bind(this);

        this.app = (App) getApplication();
        // Defaults to false, so on a first run Up is disabled and Back is blocked until the user
        // agrees.
        isAgree = app.getPreferencesApp().getBoolean("rodo_agree", false);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isAgree);
        getSupportActionBar().setHomeButtonEnabled(isAgree);

        if(isAgree){
            agree.setVisibility(View.GONE);
            agreeInfo.setVisibility(View.VISIBLE);
        }

        try {
            // The asset path comes from a string resource; if the asset cannot be read, the stack
            // trace is printed and the text view keeps its layout content.
            rodoInfo.setText(Html.fromHtml(loadStringFromAssets(this, getString(R.string.rodo_policy_txt))));
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Not bound by ButterKnife, so it is looked up here; it must be set before the fab click
        // listener can run.
        scrollView = findViewById(R.id.scroll_view);

        // A Handler created without arguments posts to the current thread's looper, which is the
        // main thread here, so fab.show runs on the UI thread 500 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show();
            }
        }, 500L);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                scrollView.fullScroll(View.FOCUS_DOWN);

            }
        });

    }

    @Override
    public void onBackPressed() {
        // Until consent is stored, Back only shows a toast and keeps the user on this screen.
        if(isAgree){
            super.onBackPressed();
        }else{
            showInfo();
        }
    }

    @OnClick({R.id.agree, R.id.do_not_agree})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.agree:

                new DialogQuestion(this, getString(R.string.rodo_question_agree), new DialogQuestion.ResultInterface() {
                    @Override
                    public void answer(Boolean value) {
                        if(value){
                            // apply writes the flag asynchronously, and finish then returns to the
                            // screen that opened this one.
                            app.getPreferencesApp().edit().putBoolean("rodo_agree", true).apply();
                            finish();
                        }
                    }
                });
                break;
            case R.id.do_not_agree:

                new DialogQuestion(this, getString(R.string.rodo_question_dissagree), new DialogQuestion.ResultInterface() {
                    @Override
                    public void answer(Boolean value) {
                        if(value){
                                // The uninstall target is the Java package name of MainActivity,
                                // passed as a "package:" URI to ACTION_DELETE; answering No in
                                // either dialog does nothing and leaves the user here.
                                Uri packageUri = Uri.parse("package:" + MainActivity.class.getPackage().getName());
                                Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
                                startActivity(uninstallIntent);
                        }
                    }
                });

                break;
        }
    }

    /**
     * Reads the whole asset into one buffer sized by available(), fills it with a single read and
     * decodes the bytes as UTF-8; a missing asset throws IOException to the caller.
     */
    public String loadStringFromAssets(Context context, String path) throws IOException {
        InputStream is = context.getAssets().open(path);
        int size = is.available();
        byte[] buffer = new byte[size];
        is.read(buffer);
        is.close();
        return new String(buffer, "UTF-8");
    }

    private void showInfo() {
        // This is the only reaction to Back before consent, so the message tells the user to read
        // and accept the policy.
        Toast.makeText(this, R.string.rodo_read_policy_and_accept, Toast.LENGTH_LONG).show();
    }
}
