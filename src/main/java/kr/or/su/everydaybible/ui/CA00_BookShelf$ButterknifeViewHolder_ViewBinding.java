/*
 * Binds a CA00_BookShelf.ButterknifeViewHolder to an inflated view tree for Butter Knife. The
 * constructor looks up six views by id and stores them in the holder's fields. It also gives the
 * three FrameLayouts click listeners that call the holder's revisionBookLayout, esvBookLayout and
 * soonBookLayout. The clickable views are also kept in this object's own fields so that unbind can
 * detach their listeners later. unbind may run only once, because it clears target before anything
 * else.
 */
package kr.or.su.everydaybible.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class CA00_BookShelf$ButterknifeViewHolder_ViewBinding implements Unbinder {
  private CA00_BookShelf.ButterknifeViewHolder target;

  /**
   * Kept only so that unbind can remove the click listener. The holder's revision_books_layout
   * field refers to the same view, cast to FrameLayout.
   */
  private View revisionBooksView;

  private View esvBooksView;

  private View soonBooksView;

  public CA00_BookShelf$ButterknifeViewHolder_ViewBinding(final CA00_BookShelf.ButterknifeViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mCA00YearSetBt = Utils.findRequiredViewAsType(source, R.id.ca00_yearsetBt, "field 'mCA00YearSetBt'", Button.class);
    target.mCA00SetYearMonthTV = Utils.findRequiredViewAsType(source, R.id.ca00_setyearmonthTV, "field 'mCA00SetYearMonthTV'", TextView.class);
    target.contents_list_recyclerview = Utils.findRequiredViewAsType(source, R.id.contents_list_recyclerview, "field 'contents_list_recyclerview'", RecyclerView.class);
    // findRequiredView throws when the id is missing from source, so the layout must keep all six
    // ids. The description string names both the field and the click method for that error
    // message.
    view = Utils.findRequiredView(source, R.id.revision_books_layout, "field 'revision_books_layout' and method 'revisionBookLayout'");
    target.revision_books_layout = Utils.castView(view, R.id.revision_books_layout, "field 'revision_books_layout'", FrameLayout.class);
    revisionBooksView = view;
    // DebouncingOnClickListener suppresses clicks that arrive in quick succession, so a burst of
    // taps switches the shelf once rather than starting several list loads.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.revisionBookLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.esv_books_layout, "field 'esv_books_layout' and method 'esvBookLayout'");
    target.esv_books_layout = Utils.castView(view, R.id.esv_books_layout, "field 'esv_books_layout'", FrameLayout.class);
    esvBooksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.esvBookLayout();
      }
    });
    view = Utils.findRequiredView(source, R.id.soon_books_layout, "field 'soon_books_layout' and method 'soonBookLayout'");
    target.soon_books_layout = Utils.castView(view, R.id.soon_books_layout, "field 'soon_books_layout'", FrameLayout.class);
    soonBooksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soonBookLayout();
      }
    });
  }

  @Override
  public void unbind() {
    CA00_BookShelf.ButterknifeViewHolder target = this.target;
    // Copying target into a local and nulling the field first makes a second unbind call fail at
    // once instead of clearing the views a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCA00YearSetBt = null;
    target.mCA00SetYearMonthTV = null;
    target.contents_list_recyclerview = null;
    target.revision_books_layout = null;
    target.esv_books_layout = null;
    target.soon_books_layout = null;

    // Removing the listeners drops each view's reference to the holder through the anonymous
    // listener classes.
    revisionBooksView.setOnClickListener(null);
    revisionBooksView = null;
    esvBooksView.setOnClickListener(null);
    esvBooksView = null;
    soonBooksView.setOnClickListener(null);
    soonBooksView = null;
  }
}
