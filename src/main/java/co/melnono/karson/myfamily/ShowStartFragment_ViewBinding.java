/*
 * Binds ShowStartFragment's event list, empty-list message and ad container to views in source,
 * and each must exist with the expected type. ShowStartFragment calls unbind from onDestroyView to
 * clear them.
 */
package co.melnono.karson.myfamily;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ShowStartFragment_ViewBinding implements Unbinder {
    private ShowStartFragment target;

    public ShowStartFragment_ViewBinding(ShowStartFragment target, View source) {
        this.target = target;

        target.rvEvents = Utils.findRequiredViewAsType(source, R.id.rv_events, "field 'rvEvents'", RecyclerView.class);
        target.noEvents = Utils.findRequiredViewAsType(source, R.id.no_events, "field 'noEvents'", TextView.class);
        target.admod = Utils.findRequiredViewAsType(source, R.id.admod, "field 'admod'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        ShowStartFragment target = this.target;
        // A second unbind throws here, because the first one sets target to null before clearing
        // the fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvEvents = null;
        target.noEvents = null;
        target.admod = null;
    }
}
