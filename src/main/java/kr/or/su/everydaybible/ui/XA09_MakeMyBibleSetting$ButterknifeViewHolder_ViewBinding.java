/*
 * Connects the reading-plan form to XA09_MakeMyBibleSetting's view holder. Both EditText fields
 * are looked up and assigned, and taps on the make button call makeMyBibleButton. unbind nulls the
 * fields and removes the listener, and it may be called only once.
 */
package kr.or.su.everydaybible.ui;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class XA09_MakeMyBibleSetting$ButterknifeViewHolder_ViewBinding implements Unbinder {
  private XA09_MakeMyBibleSetting.ButterknifeViewHolder target;

  private View makeMyBibleView;

  public XA09_MakeMyBibleSetting$ButterknifeViewHolder_ViewBinding(final XA09_MakeMyBibleSetting.ButterknifeViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not an EditText, so binding
    // fails at once instead of leaving a bad field.
    target.page_edittext = Utils.findRequiredViewAsType(source, R.id.page_edittext, "field 'page_edittext'", EditText.class);
    target.date_edittext = Utils.findRequiredViewAsType(source, R.id.date_edittext, "field 'date_edittext'", EditText.class);
    view = Utils.findRequiredView(source, R.id.make_my_bible_button, "method 'makeMyBibleButton'");
    makeMyBibleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.makeMyBibleButton();
      }
    });
  }

  @Override
  public void unbind() {
    XA09_MakeMyBibleSetting.ButterknifeViewHolder target = this.target;
    // Throws on a second call, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.page_edittext = null;
    target.date_edittext = null;

    makeMyBibleView.setOnClickListener(null);
    makeMyBibleView = null;
  }
}
