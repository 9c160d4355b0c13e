/*
 * Connects each view field of an AdapterEvents.ViewHolder to the child of the row view with the
 * same id, and clears those fields on unbind; ButterKnife.bind in the holder's constructor finds
 * this class by its name.
 */
package co.melnono.karson.myfamily.Objects;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterEvents$ViewHolder_ViewBinding implements Unbinder {
  private AdapterEvents.ViewHolder target;

  public AdapterEvents$ViewHolder_ViewBinding(AdapterEvents.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws, naming the field, if the id is absent from the row layout or
    // the view has the wrong type.
    target.textFirst = Utils.findRequiredViewAsType(source, R.id.text_first, "field 'textFirst'", TextView.class);
    target.text = Utils.findRequiredViewAsType(source, R.id.text, "field 'text'", TextView.class);
    target.label = Utils.findRequiredViewAsType(source, R.id.label, "field 'label'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
    target.bottom = Utils.findRequiredView(source, R.id.bottom, "field 'bottom'");
  }

  @Override
  public void unbind() {
    AdapterEvents.ViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind throws instead of running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textFirst = null;
    target.text = null;
    target.label = null;
    target.layout = null;
    target.line = null;
    target.bottom = null;
  }
}
