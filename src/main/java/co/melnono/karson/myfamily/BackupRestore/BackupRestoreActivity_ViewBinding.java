/*
 * Connects BackupRestoreActivity's fields to the views in its layout by id, and routes clicks on
 * all three buttons to the activity's single onViewClicked. The constructor looks up each required
 * view and attaches a listener, and unbind reverses both so the views no longer refer to the
 * activity.
 */
package co.melnono.karson.myfamily.BackupRestore;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class BackupRestoreActivity_ViewBinding implements Unbinder {
    private BackupRestoreActivity target;

    public BackupRestoreActivity_ViewBinding(BackupRestoreActivity target) {
        // When no root view is given, the window's decor view is used, so the search covers the
        // activity's whole layout.
        this(target, target.getWindow().getDecorView());
    }

    public BackupRestoreActivity_ViewBinding(final BackupRestoreActivity target, View source) {
        this.target = target;

        // A required view that is missing throws, with a message that names the field.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        View view;
        view = Utils.findRequiredView(source, R.id.btn_backup_email, "field 'btnBackupEmail' and method 'onViewClicked'");
        target.btnBackupEmail = Utils.castView(view, R.id.btn_backup_email, "field 'btnBackupEmail'", Button.class);
        // The view is kept so that unbind can remove its listener later.
        view7f090093 = view;
        // Each button's listener forwards the clicked view, so onViewClicked can tell the buttons
        // apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_restore_email, "field 'btnRestoreEmail' and method 'onViewClicked'");
        target.btnRestoreEmail = Utils.castView(view, R.id.btn_restore_email, "field 'btnRestoreEmail'", Button.class);
        view7f090099 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.email = Utils.findRequiredViewAsType(source, R.id.email, "field 'email'", TextView.class);
        view = Utils.findRequiredView(source, R.id.email_settings, "field 'emailSettings' and method 'onViewClicked'");
        target.emailSettings = Utils.castView(view, R.id.email_settings, "field 'emailSettings'", Button.class);
        view7f09011e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        BackupRestoreActivity target = this.target;
        // A second unbind throws instead of failing silently, because target has already been
        // cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.btnBackupEmail = null;
        target.btnRestoreEmail = null;
        target.email = null;
        target.emailSettings = null;

        // Removing the listeners drops the last references from the views back to the activity.
        view7f090093.setOnClickListener(null);
        view7f090093 = null;
        view7f090099.setOnClickListener(null);
        view7f090099 = null;
        view7f09011e.setOnClickListener(null);
        view7f09011e = null;
    }

    /**
     * One stored view per button listener, read only by unbind.
     */
    private View view7f090093;
    private View view7f090099;
    private View view7f09011e;
}
