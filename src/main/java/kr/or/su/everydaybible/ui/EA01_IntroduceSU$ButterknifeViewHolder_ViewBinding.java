/*
 * Binds four buttons and one frame layout of the intro screen's view holder to views found under a
 * source view, and sends each button's click to a matching holder method. The constructor fills
 * every holder field and attaches the click listeners, so it must run before the holder reads any
 * field. unbind clears the holder fields, detaches the listeners and drops the kept views. A
 * second call to unbind throws IllegalStateException.
 */
package kr.or.su.everydaybible.ui;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class EA01_IntroduceSU$ButterknifeViewHolder_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, so a null here marks the bindings as already cleared.
   */
  private EA01_IntroduceSU.ButterknifeViewHolder target;

  /**
   * The four button views are kept only so unbind can remove their click listeners.
   */
  private View suIntroView;

  private View suWorkView;

  private View suVisionView;

  private View suHistoryView;

  public EA01_IntroduceSU$ButterknifeViewHolder_ViewBinding(final EA01_IntroduceSU.ButterknifeViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent under source, and the message names both the
    // field and the click method that needed it.
    view = Utils.findRequiredView(source, R.id.su_intro_textview, "field 'su_intro_textview' and method 'suIntroTextview'");
    // castView throws if the found view is not a Button, so a layout change of widget type fails
    // here at bind time.
    target.su_intro_textview = Utils.castView(view, R.id.su_intro_textview, "field 'su_intro_textview'", Button.class);
    suIntroView = view;
    // Butterknife's debouncing listener drops a click that arrives in quick succession after
    // another.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suIntroTextview();
      }
    });
    view = Utils.findRequiredView(source, R.id.su_work_textview, "field 'su_work_textview' and method 'suWorkview'");
    target.su_work_textview = Utils.castView(view, R.id.su_work_textview, "field 'su_work_textview'", Button.class);
    suWorkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suWorkview();
      }
    });
    view = Utils.findRequiredView(source, R.id.su_vision_textview, "field 'su_vision_textview' and method 'suVisionTextview'");
    target.su_vision_textview = Utils.castView(view, R.id.su_vision_textview, "field 'su_vision_textview'", Button.class);
    suVisionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suVisionTextview();
      }
    });
    view = Utils.findRequiredView(source, R.id.su_history_textview, "field 'su_history_textview' and method 'suHistoryTextview'");
    target.su_history_textview = Utils.castView(view, R.id.su_history_textview, "field 'su_history_textview'", Button.class);
    suHistoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.suHistoryTextview();
      }
    });
    // The frame layout gets no click handler, so no view reference is kept for it.
    target.contents_layout = Utils.findRequiredViewAsType(source, R.id.contents_layout, "field 'contents_layout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EA01_IntroduceSU.ButterknifeViewHolder target = this.target;
    // Checked before anything is cleared, so a repeated unbind leaves state untouched and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.su_intro_textview = null;
    target.su_work_textview = null;
    target.su_vision_textview = null;
    target.su_history_textview = null;
    target.contents_layout = null;

    // Clearing the listeners stops the views from holding the anonymous listeners, which reach the
    // old holder.
    suIntroView.setOnClickListener(null);
    suIntroView = null;
    suWorkView.setOnClickListener(null);
    suWorkView = null;
    suVisionView.setOnClickListener(null);
    suVisionView = null;
    suHistoryView.setOnClickListener(null);
    suHistoryView = null;
  }
}
