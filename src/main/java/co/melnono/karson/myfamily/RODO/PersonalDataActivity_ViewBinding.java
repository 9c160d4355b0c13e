/*
 * Connects PersonalDataActivity's annotated fields to views found under a root view and routes
 * clicks on both consent buttons to onViewClicked. ButterKnife's Utils lookups throw when a
 * required view is absent or has the wrong type, so binding must happen after the layout is set.
 * The two buttons are also kept in their own fields so that unbind can detach their listeners.
 * unbind clears every reference and may run only once.
 */
package co.melnono.karson.myfamily.RODO;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class PersonalDataActivity_ViewBinding implements Unbinder {
    private PersonalDataActivity target;

    /**
     * Holds the agree button so that unbind can remove its click listener.
     */
    private View view2131296350;

    /**
     * Holds the do-not-agree button for the same reason.
     */
    private View view2131296511;

    public PersonalDataActivity_ViewBinding(PersonalDataActivity target) {
        // Uses the window's decor view as the root, so setContentView must already have run.
        this(target, target.getWindow().getDecorView());
    }

    public PersonalDataActivity_ViewBinding(final PersonalDataActivity target, View source) {
        this.target = target;

        View view;
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.rodoInfo = Utils.findRequiredViewAsType(source, R.id.rodo_info, "field 'rodoInfo'", TextView.class);
        view = Utils.findRequiredView(source, R.id.agree, "field 'agree' and method 'onViewClicked'");
        target.agree = Utils.castView(view, R.id.agree, "field 'agree'", Button.class);
        view2131296350 = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so one tap opens at most one
        // confirmation dialog.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.do_not_agree, "field 'doNotAgree' and method 'onViewClicked'");
        target.doNotAgree = Utils.castView(view, R.id.do_not_agree, "field 'doNotAgree'", Button.class);
        view2131296511 = view;
        // Both buttons call the same onViewClicked, which tells them apart by view id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.agreeInfo = Utils.findRequiredViewAsType(source, R.id.agree_info, "field 'agreeInfo'", TextView.class);
        target.fab = Utils.findRequiredViewAsType(source, R.id.fab, "field 'fab'", FloatingActionButton.class);
    }

    @Override
    public void unbind() {
        PersonalDataActivity target = this.target;
        // target is nulled on the first call, so a second unbind throws instead of silently
        // passing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.rodoInfo = null;
        target.agree = null;
        target.doNotAgree = null;
        target.agreeInfo = null;
        target.fab = null;

        // Removing the listeners stops the views from holding a reference to the activity through
        // the anonymous classes.
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
        view2131296511.setOnClickListener(null);
        view2131296511 = null;
    }
}
