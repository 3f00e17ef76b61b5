/*
 * Binds the introduction fragment's five buttons from an inflated layout and routes their clicks:
 * the four menu buttons call ea01MenuBt and the detail button calls ea01DetailBt. Each view is
 * kept in a field so that unbind can detach its listener. Unbind clears the fragment's fields and
 * may run only once.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class EA01_1_SUIntroduceFragment_ViewBinding implements Unbinder {
  private EA01_1_SUIntroduceFragment target;

  private View menu1BtView;
  private View menu2BtView;
  private View menu3BtView;
  private View menu4BtView;
  private View detailBtView;

  public EA01_1_SUIntroduceFragment_ViewBinding(final EA01_1_SUIntroduceFragment target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from the layout, naming the field and method in
    // the message, so a layout without this button fails at bind time rather than at the first
    // click.
    view = Utils.findRequiredView(source, R.id.ea01_menu1Bt, "field 'mEA01Menu1Bt' and method 'ea01MenuBt'");
    target.mEA01Menu1Bt = Utils.castView(view, R.id.ea01_menu1Bt, "field 'mEA01Menu1Bt'", Button.class);
    menu1BtView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive before it re-enables itself on
    // the main thread, which guards against a double tap running the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // castParam casts the clicked view to the handler's Button parameter and throws, naming
        // the method, if the type does not match.
        target.ea01MenuBt(Utils.castParam(p0, "doClick", 0, "ea01MenuBt", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ea01_menu2Bt, "field 'mEA01Menu2Bt' and method 'ea01MenuBt'");
    target.mEA01Menu2Bt = Utils.castView(view, R.id.ea01_menu2Bt, "field 'mEA01Menu2Bt'", Button.class);
    menu2BtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ea01MenuBt(Utils.castParam(p0, "doClick", 0, "ea01MenuBt", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ea01_menu3Bt, "field 'mEA01Menu3Bt' and method 'ea01MenuBt'");
    target.mEA01Menu3Bt = Utils.castView(view, R.id.ea01_menu3Bt, "field 'mEA01Menu3Bt'", Button.class);
    menu3BtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ea01MenuBt(Utils.castParam(p0, "doClick", 0, "ea01MenuBt", 0));
      }
    });
    view = Utils.findRequiredView(source, R.id.ea01_menu4Bt, "field 'mEA01Menu4Bt' and method 'ea01MenuBt'");
    target.mEA01Menu4Bt = Utils.castView(view, R.id.ea01_menu4Bt, "field 'mEA01Menu4Bt'", Button.class);
    menu4BtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ea01MenuBt(Utils.castParam(p0, "doClick", 0, "ea01MenuBt", 0));
      }
    });
    // The detail button has its own handler, ea01DetailBt, which brings the four menus back.
    view = Utils.findRequiredView(source, R.id.ea01_detailBt, "field 'mEA01DetailBt' and method 'ea01DetailBt'");
    target.mEA01DetailBt = Utils.castView(view, R.id.ea01_detailBt, "field 'mEA01DetailBt'", Button.class);
    detailBtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.ea01DetailBt(Utils.castParam(p0, "doClick", 0, "ea01DetailBt", 0));
      }
    });
  }

  @Override
  public void unbind() {
    EA01_1_SUIntroduceFragment target = this.target;
    // A second unbind throws rather than clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEA01Menu1Bt = null;
    target.mEA01Menu2Bt = null;
    target.mEA01Menu3Bt = null;
    target.mEA01Menu4Bt = null;
    target.mEA01DetailBt = null;

    // Removing each listener keeps a late click from calling into a fragment whose fields are
    // already null.
    menu1BtView.setOnClickListener(null);
    menu1BtView = null;
    menu2BtView.setOnClickListener(null);
    menu2BtView = null;
    menu3BtView.setOnClickListener(null);
    menu3BtView = null;
    menu4BtView.setOnClickListener(null);
    menu4BtView = null;
    detailBtView.setOnClickListener(null);
    detailBtView = null;
  }
}
