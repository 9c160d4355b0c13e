/*
 * Binds and releases the four views of an AdapterAddAssurance row holder for ButterKnife.
 */
package co.melnono.karson.myfamily.Objects;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import co.melnono.karson.myfamily.R;

public class AdapterAddAssurance$ViewHolder_ViewBinding implements Unbinder {
  private AdapterAddAssurance.ViewHolder target;

  /**
   * Each lookup finds the view by id under source and casts it, failing with an exception that
   * names the field if the view is absent or of another type.
   */
  public AdapterAddAssurance$ViewHolder_ViewBinding(AdapterAddAssurance.ViewHolder target,
      View source) {
    this.target = target;

    target.assuranceName = Utils.findRequiredViewAsType(source, R.id.assurance_name, "field 'assuranceName'", TextView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.assuranceCardView = Utils.findRequiredViewAsType(source, R.id.assurance_card_view, "field 'assuranceCardView'", CardView.class);
  }

  /**
   * Clears the stored target before nulling its view fields, so a second call finds null and
   * throws rather than clearing twice.
   */
  @Override
  public void unbind() {
    AdapterAddAssurance.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.assuranceName = null;
    target.layout = null;
    target.add = null;
    target.assuranceCardView = null;
  }
}
