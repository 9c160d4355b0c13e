/*
 * Shows a six-slide introduction with the AppIntro2 library, each slide with its own title, text
 * and image and the same button colour, with fades between slides. Skip and Done both store
 * intro_showed as true in the app preferences held by App, then close the screen.
 */
package co.melnono.karson.myfamily;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.github.paolorotolo.appintro.AppIntro2;
import com.github.paolorotolo.appintro.AppIntro2Fragment;

public class IntroActivity extends AppIntro2 {

    App app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Taken in onCreate because both button callbacks need it to reach the preferences.
        app = (App) getApplication();

        int buttonColor = getResources().getColor(R.color.cardWorkBackgroundColor);

        addSlide(AppIntro2Fragment.newInstance(getString(R.string.intro_1_title), getString(R.string.intro_1_info), R.drawable.intro_1, buttonColor));
        addSlide(AppIntro2Fragment.newInstance(getString(R.string.intro_2_title), getString(R.string.intro_2_info), R.drawable.intro_2, buttonColor));
        addSlide(AppIntro2Fragment.newInstance(getString(R.string.intro_3_title), getString(R.string.intro_3_info), R.drawable.intro_3, buttonColor));
        addSlide(AppIntro2Fragment.newInstance(getString(R.string.intro_4_title), getString(R.string.intro_4_info), R.drawable.intro_4, buttonColor));
        addSlide(AppIntro2Fragment.newInstance(getString(R.string.intro_5_title), getString(R.string.intro_5_info), R.drawable.intro_5, buttonColor));
        addSlide(AppIntro2Fragment.newInstance(getString(R.string.intro_6_title), getString(R.string.intro_6_info), R.drawable.intro_6, buttonColor));

        setFadeAnimation();
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // apply writes the flag asynchronously, so finish does not wait for the disk write.
        app.getPreferencesApp().edit().putBoolean("intro_showed", true).apply();
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        app.getPreferencesApp().edit().putBoolean("intro_showed", true).apply();
        finish();
    }

}
