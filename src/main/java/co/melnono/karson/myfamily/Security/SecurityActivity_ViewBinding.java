/*
 * Assigns SecurityActivity's six bound fields from views found under a root view, and unbind nulls
 * them again. No click listeners are attached here; SecurityActivity sets its own in onCreate.
 * ButterKnife's Utils lookups throw if a view is missing or of the wrong type, so binding must
 * follow setContentView.
 */
package co.melnono.karson.myfamily.Security;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class SecurityActivity_ViewBinding implements Unbinder {
    private SecurityActivity target;

    public SecurityActivity_ViewBinding(SecurityActivity target) {
        // Uses the window's decor view as the root, so the activity's layout must already be set.
        this(target, target.getWindow().getDecorView());
    }

    public SecurityActivity_ViewBinding(SecurityActivity target, View source) {
        this.target = target;

        target.securityOnOff = Utils.findRequiredViewAsType(source, R.id.security_on_off, "field 'securityOnOff'", Switch.class);
        target.changePin = Utils.findRequiredViewAsType(source, R.id.change_pin, "field 'changePin'", Button.class);
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", EditText.class);
        target.securityOptions = Utils.findRequiredViewAsType(source, R.id.security_options, "field 'securityOptions'", LinearLayout.class);
        target.fingerprintHelp = Utils.findRequiredViewAsType(source, R.id.fingerprint_help, "field 'fingerprintHelp'", LinearLayout.class);
        target.emailCopy = Utils.findRequiredViewAsType(source, R.id.email_copy, "field 'emailCopy'", Button.class);
    }

    @Override
    public void unbind() {
        SecurityActivity target = this.target;
        // target is cleared on the first call, so unbinding twice throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views after unbinding.
        target.securityOnOff = null;
        target.changePin = null;
        target.email = null;
        target.securityOptions = null;
        target.fingerprintHelp = null;
        target.emailCopy = null;
    }
}
