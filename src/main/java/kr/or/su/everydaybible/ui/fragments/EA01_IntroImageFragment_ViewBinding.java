/*
 * Assigns the fragment's RecyclerView from the layout and fails at bind time if image_recyclerview
 * is absent or is not a RecyclerView. Unbind clears the field and throws if it is called a second
 * time.
 */
package kr.or.su.everydaybible.ui.fragments;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class EA01_IntroImageFragment_ViewBinding implements Unbinder {
  private EA01_IntroImageFragment target;

  public EA01_IntroImageFragment_ViewBinding(EA01_IntroImageFragment target, View source) {
    this.target = target;

    target.image_recyclerview = Utils.findRequiredViewAsType(source, R.id.image_recyclerview, "field 'image_recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    EA01_IntroImageFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image_recyclerview = null;
  }
}
