/*
 * Connects the views of one inflated layout to a DC00_GBS.ButterknifeViewHolder and removes that
 * link again. The constructor looks up each required view by id and stores it in the holder. It
 * attaches debounced click handlers to the two bible images, which call the holder's selector
 * methods, and collects twelve buttons into the holder's list. unbind may run only once: it clears
 * every holder field, then detaches the two click handlers, which is why those views are also kept
 * in this object's own fields.
 */
package kr.or.su.everydaybible.ui;

import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class DC00_GBS$ButterknifeViewHolder_ViewBinding implements Unbinder {
  private DC00_GBS.ButterknifeViewHolder target;

  /**
   * Kept apart from the holder because unbind nulls the holder's fields first and still needs
   * these views afterwards to remove their listeners.
   */
  private View oldBibleView;
  private View newBibleView;

  /**
   * Utils.findRequiredView throws if an id is absent from source, so the layout must contain every
   * id looked up here; the description string only goes into that error message.
   */
  public DC00_GBS$ButterknifeViewHolder_ViewBinding(final DC00_GBS.ButterknifeViewHolder target, View source) {
    this.target = target;

    View view;
    target.old_bible_selector_imageview = Utils.findRequiredView(source, R.id.old_bible_selector_imageview, "field 'old_bible_selector_imageview'");
    view = Utils.findRequiredView(source, R.id.old_bible_imageview, "field 'old_bible_imageview' and method 'oldBibleSelectorView'");
    target.old_bible_imageview = view;
    oldBibleView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run again, so a
    // fast double tap calls the selector method only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.oldBibleSelectorView();
      }
    });
    target.new_bible_selector_imageview = Utils.findRequiredView(source, R.id.new_bible_selector_imageview, "field 'new_bible_selector_imageview'");
    view = Utils.findRequiredView(source, R.id.new_bible_imageview, "field 'new_bible_imageview' and method 'newBibleSelectorView'");
    target.new_bible_imageview = view;
    newBibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.newBibleSelectorView();
      }
    });
    target.gqs_for_soon_view = Utils.findRequiredView(source, R.id.gqs_for_soon_view, "field 'gqs_for_soon_view'");
    // The list order fixes the button index that DC00_GBS uses: position 0 is dc00_gbs1Bt through
    // position 11 for dc00_gbs12Bt.
    target.DC00GBSBt = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs1Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs2Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs3Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs4Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs5Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs6Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs7Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs8Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs9Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs10Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs11Bt, "field 'DC00GBSBt'", Button.class), 
        Utils.findRequiredViewAsType(source, R.id.dc00_gbs12Bt, "field 'DC00GBSBt'", Button.class));
  }

  @Override
  public void unbind() {
    DC00_GBS.ButterknifeViewHolder target = this.target;
    // A second unbind call fails here rather than working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.old_bible_selector_imageview = null;
    target.old_bible_imageview = null;
    target.new_bible_selector_imageview = null;
    target.new_bible_imageview = null;
    target.gqs_for_soon_view = null;
    target.DC00GBSBt = null;

    // Clearing the listeners drops the anonymous handlers, which hold a reference to the target
    // holder.
    oldBibleView.setOnClickListener(null);
    oldBibleView = null;
    newBibleView.setOnClickListener(null);
    newBibleView = null;
  }
}
