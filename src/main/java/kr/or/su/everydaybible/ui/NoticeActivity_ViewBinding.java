/*
 * Wires NoticeActivity's layout to its code: it looks up the notice image, stores it in the
 * activity's field, and sends taps on it to noticeImageView. unbind reverses this wiring and may
 * be called only once.
 */
package kr.or.su.everydaybible.ui;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class NoticeActivity_ViewBinding implements Unbinder {
  private NoticeActivity target;

  private View noticeView;

  public NoticeActivity_ViewBinding(NoticeActivity target) {
    // Uses the window's decor view as the root for the lookup, so the activity's content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public NoticeActivity_ViewBinding(final NoticeActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.notice_imageview, "field 'notice_imageview' and method 'noticeImageView'");
    target.notice_imageview = Utils.castView(view, R.id.notice_imageview, "field 'notice_imageview'", ImageView.class);
    noticeView = view;
    // The debouncing listener ignores taps that follow too closely after one it has just handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.noticeImageView();
      }
    });
  }

  @Override
  public void unbind() {
    NoticeActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.notice_imageview = null;

    noticeView.setOnClickListener(null);
    noticeView = null;
  }
}
