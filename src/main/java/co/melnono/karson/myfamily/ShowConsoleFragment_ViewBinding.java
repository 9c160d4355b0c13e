/*
 * Binds ShowConsoleFragment's view fields from its layout and attaches click handling to three
 * info buttons. The received, send and share info buttons each get a debouncing listener that
 * passes the clicked view to target.onViewClicked. The other buttons are bound as fields only, so
 * their clicks are set up elsewhere. The three listened views are kept so unbind can remove their
 * listeners after nulling every field, and unbind may run only once.
 */
package co.melnono.karson.myfamily;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ShowConsoleFragment_ViewBinding implements Unbinder {
  private ShowConsoleFragment target;

  /**
   * Kept only for unbind, which detaches the listener; the matching field on target is nulled
   * separately.
   */
  private View receivedInfoView;

  private View sendInfoView;

  private View shareInfoView;

  public ShowConsoleFragment_ViewBinding(final ShowConsoleFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView followed by castView lets the same View fill the field and also receive the
    // listener. The description names both the field and the method in any failure message.
    view = Utils.findRequiredView(source, R.id.btn_received_info, "field 'btnReceivedInfo' and method 'onViewClicked'");
    target.btnReceivedInfo = Utils.castView(view, R.id.btn_received_info, "field 'btnReceivedInfo'", ImageButton.class);
    receivedInfoView = view;
    // The debouncing listener drops further clicks until its posted reset runs on the main thread,
    // so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_send_info, "field 'btnSendInfo' and method 'onViewClicked'");
    target.btnSendInfo = Utils.castView(view, R.id.btn_send_info, "field 'btnSendInfo'", ImageButton.class);
    sendInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    // btnShare is bound without a listener, unlike btnShareInfo next to it.
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", ImageButton.class);
    view = Utils.findRequiredView(source, R.id.btn_share_info, "field 'btnShareInfo' and method 'onViewClicked'");
    target.btnShareInfo = Utils.castView(view, R.id.btn_share_info, "field 'btnShareInfo'", ImageButton.class);
    shareInfoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.shareStatus = Utils.findRequiredViewAsType(source, R.id.share_status, "field 'shareStatus'", TextView.class);
    target.btnBluetooth = Utils.findRequiredViewAsType(source, R.id.btn_bluetooth, "field 'btnBluetooth'", ImageButton.class);
    target.labelShareFunctions = Utils.findRequiredViewAsType(source, R.id.label_share_functions, "field 'labelShareFunctions'", RelativeLayout.class);
    target.btnSearch = Utils.findRequiredViewAsType(source, R.id.btn_search, "field 'btnSearch'", Button.class);
    target.btnDiscoverable = Utils.findRequiredViewAsType(source, R.id.btn_discoverable, "field 'btnDiscoverable'", Button.class);
    target.labelShareBoard = Utils.findRequiredViewAsType(source, R.id.label_share_board, "field 'labelShareBoard'", RelativeLayout.class);
    target.rvMyFamilyHint = Utils.findRequiredViewAsType(source, R.id.rv_my_family_hint, "field 'rvMyFamilyHint'", TextView.class);
    target.rvMyFamilyConsole = Utils.findRequiredViewAsType(source, R.id.rv_my_family_console, "field 'rvMyFamilyConsole'", RecyclerView.class);
    target.rvReceivedPersons = Utils.findRequiredViewAsType(source, R.id.rv_received_persons, "field 'rvReceivedPersons'", RecyclerView.class);
    target.hintNoData = Utils.findRequiredViewAsType(source, R.id.hint_no_data, "field 'hintNoData'", TextView.class);
  }

  @Override
  public void unbind() {
    ShowConsoleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnReceivedInfo = null;
    target.btnSendInfo = null;
    target.btnShare = null;
    target.btnShareInfo = null;
    target.shareStatus = null;
    target.btnBluetooth = null;
    target.labelShareFunctions = null;
    target.btnSearch = null;
    target.btnDiscoverable = null;
    target.labelShareBoard = null;
    target.rvMyFamilyHint = null;
    target.rvMyFamilyConsole = null;
    target.rvReceivedPersons = null;
    target.hintNoData = null;

    // Listeners are removed through the stored views, because the fragment's fields no longer
    // point to them once nulled above.
    receivedInfoView.setOnClickListener(null);
    receivedInfoView = null;
    sendInfoView.setOnClickListener(null);
    sendInfoView = null;
    shareInfoView.setOnClickListener(null);
    shareInfoView = null;
  }
}
