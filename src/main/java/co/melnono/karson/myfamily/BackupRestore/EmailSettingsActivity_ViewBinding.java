/*
 * Binds the email settings screen's views into the activity's fields and routes the test and copy
 * buttons to the activity's single onViewClicked handler. The constructor looks up every view by
 * id under a root view, and unbind later clears those fields and detaches the click listeners. The
 * two stored button views exist only so that unbind can reach the listeners again. One binding
 * instance serves one activity and can be unbound once.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class EmailSettingsActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so a null target marks a binding that has already been cleared.
   */
  private EmailSettingsActivity target;

  /**
   * Kept separately from the activity fields so unbind can remove the listener even after those
   * fields are nulled.
   */
  private View btnTestView;
  private View btnEmailCopyView;

  public EmailSettingsActivity_ViewBinding(EmailSettingsActivity target) {
    // Uses the window's decor view as the search root, so every id must appear somewhere in the
    // activity's inflated layout.
    this(target, target.getWindow().getDecorView());
  }

  public EmailSettingsActivity_ViewBinding(final EmailSettingsActivity target, View source) {
    this.target = target;

    View view;
    // Each required lookup fails at bind time if the id is missing or has the wrong view type,
    // rather than leaving a null field.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.inputEmail = Utils.findRequiredViewAsType(source, R.id.input_email, "field 'inputEmail'", EditText.class);
    target.inputUser = Utils.findRequiredViewAsType(source, R.id.input_user, "field 'inputUser'", EditText.class);
    target.inputImapServer = Utils.findRequiredViewAsType(source, R.id.input_imap_server, "field 'inputImapServer'", EditText.class);
    target.inputPort = Utils.findRequiredViewAsType(source, R.id.input_port, "field 'inputPort'", EditText.class);
    target.inputSecurityNone = Utils.findRequiredViewAsType(source, R.id.input_security_none, "field 'inputSecurityNone'", RadioButton.class);
    target.inputSecuritySsl = Utils.findRequiredViewAsType(source, R.id.input_security_ssl, "field 'inputSecuritySsl'", RadioButton.class);
    target.inputSecurity = Utils.findRequiredViewAsType(source, R.id.input_security, "field 'inputSecurity'", RadioGroup.class);
    view = Utils.findRequiredView(source, R.id.btn_test, "field 'btnTest' and method 'onViewClicked'");
    target.btnTest = Utils.castView(view, R.id.btn_test, "field 'btnTest'", Button.class);
    btnTestView = view;
    // Both buttons call the same onViewClicked, so the activity must tell them apart by the
    // clicked view; the debouncing listener ignores rapid repeat clicks.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_email_copy, "field 'btnEmailCopy' and method 'onViewClicked'");
    target.btnEmailCopy = Utils.castView(view, R.id.btn_email_copy, "field 'btnEmailCopy'", Button.class);
    btnEmailCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    EmailSettingsActivity target = this.target;
    // A second unbind call fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.inputEmail = null;
    target.inputUser = null;
    target.inputImapServer = null;
    target.inputPort = null;
    target.inputSecurityNone = null;
    target.inputSecuritySsl = null;
    target.inputSecurity = null;
    target.btnTest = null;
    target.btnEmailCopy = null;

    // Removing the anonymous listeners releases their captured reference to the activity.
    btnTestView.setOnClickListener(null);
    btnTestView = null;
    btnEmailCopyView.setOnClickListener(null);
    btnEmailCopyView = null;
  }
}
