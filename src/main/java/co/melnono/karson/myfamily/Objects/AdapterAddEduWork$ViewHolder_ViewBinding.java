/*
 * Binds and releases the five views of an AdapterAddEduWork row holder for ButterKnife.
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

public class AdapterAddEduWork$ViewHolder_ViewBinding implements Unbinder {
  private AdapterAddEduWork.ViewHolder target;

  /**
   * Each lookup finds the view by id under source and casts it, failing with an exception that
   * names the field if the view is absent or of another type.
   */
  public AdapterAddEduWork$ViewHolder_ViewBinding(AdapterAddEduWork.ViewHolder target,
      View source) {
    this.target = target;

    target.eduWorkType = Utils.findRequiredViewAsType(source, R.id.edu_work_type, "field 'eduWorkType'", TextView.class);
    target.eduWorkName = Utils.findRequiredViewAsType(source, R.id.edu_work_name, "field 'eduWorkName'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
    target.eduWorkCardView = Utils.findRequiredViewAsType(source, R.id.edu_work_card_view, "field 'eduWorkCardView'", CardView.class);
  }

  /**
   * Clears the stored target before nulling its view fields, so a second call finds null and
   * throws rather than clearing twice.
   */
  @Override
  public void unbind() {
    AdapterAddEduWork.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.eduWorkType = null;
    target.eduWorkName = null;
    target.add = null;
    target.layout = null;
    target.eduWorkCardView = null;
  }
}
