/*
 * Connects an AAxx_BasicActivity to its layout using ButterKnife. The constructor looks up each
 * required view by id, stores it in the activity's field, and routes clicks on five sound controls
 * and the side-menu button to the activity's handler methods through debouncing listeners. unbind
 * reverses this by nulling every field and detaching every listener, and it may run once per
 * binding.
 */
package kr.or.su.everydaybible.ui;

import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import kr.or.su.everydaybible.R;

public class AAxx_BasicActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; it doubles as the flag that detects a second unbind.
   */
  private AAxx_BasicActivity target;

  /**
   * Views with click listeners are also kept here, so unbind can still detach the listeners after
   * the activity's fields are nulled.
   */
  private View playPauseView;

  private View prevView;

  private View nextView;

  private View storageView;

  private View downloadView;

  private View sideSlideMenuView;

  /**
   * Searches the whole window's decor view, so the activity's content view must already be set
   * when this runs.
   */
  public AAxx_BasicActivity_ViewBinding(AAxx_BasicActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AAxx_BasicActivity_ViewBinding(final AAxx_BasicActivity target, View source) {
    this.target = target;

    View view;
    // Fails with an exception naming the field if the id is missing or the view is of another
    // type. The description strings only feed those error messages.
    target.AAxxTitleRL = Utils.findRequiredViewAsType(source, R.id.aaxx_titleRL, "field 'AAxxTitleRL'", ConstraintLayout.class);
    target.mAAxxContentsParentV = Utils.findRequiredViewAsType(source, R.id.aaxx_contentsparentV, "field 'mAAxxContentsParentV'", ConstraintLayout.class);
    target.mAAxxRighttop1Bt = Utils.findRequiredViewAsType(source, R.id.aaxx_righttop1Bt, "field 'mAAxxRighttop1Bt'", ImageButton.class);
    target.mAAxxRighttop2Bt = Utils.findRequiredViewAsType(source, R.id.aaxx_righttop2Bt, "field 'mAAxxRighttop2Bt'", ImageButton.class);
    target.AAxxMainTitle = Utils.findRequiredViewAsType(source, R.id.aaxx_mainTitleTV, "field 'AAxxMainTitle'", TextView.class);
    target.sound_layout = Utils.findRequiredViewAsType(source, R.id.sound_layout, "field 'sound_layout'", ConstraintLayout.class);
    // Found as a plain View first, because the same view gets both a typed field and a click
    // listener; castView then checks its type for the field.
    view = Utils.findRequiredView(source, R.id.sound_play_pause_button, "field 'sound_play_pause_button' and method 'soundPlayPauseButton'");
    target.sound_play_pause_button = Utils.castView(view, R.id.sound_play_pause_button, "field 'sound_play_pause_button'", ImageView.class);
    playPauseView = view;
    // ButterKnife's debouncing listener ignores a burst of rapid taps, so one quick double tap
    // calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundPlayPauseButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_prev_button, "field 'sound_prev_button' and method 'soundPrevButton'");
    target.sound_prev_button = Utils.castView(view, R.id.sound_prev_button, "field 'sound_prev_button'", ImageView.class);
    prevView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundPrevButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_next_button, "field 'sound_next_button' and method 'soundNextButton'");
    target.sound_next_button = Utils.castView(view, R.id.sound_next_button, "field 'sound_next_button'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundNextButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_storage_button, "field 'sound_storage_button' and method 'soundStorageButton'");
    target.sound_storage_button = Utils.castView(view, R.id.sound_storage_button, "field 'sound_storage_button'", ImageView.class);
    storageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundStorageButton();
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_download_button, "field 'sound_download_button' and method 'soundDownloadButton'");
    target.sound_download_button = Utils.castView(view, R.id.sound_download_button, "field 'sound_download_button'", ImageView.class);
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.soundDownloadButton();
      }
    });
    target.sound_date_textview = Utils.findRequiredViewAsType(source, R.id.sound_date_textview, "field 'sound_date_textview'", TextView.class);
    target.sound_title_textview = Utils.findRequiredViewAsType(source, R.id.sound_title_textview, "field 'sound_title_textview'", TextView.class);
    target.sound_playtime_textview = Utils.findRequiredViewAsType(source, R.id.sound_playtime_textview, "field 'sound_playtime_textview'", TextView.class);
    target.sound_last_playtime_textview = Utils.findRequiredViewAsType(source, R.id.sound_last_playtime_textview, "field 'sound_last_playtime_textview'", TextView.class);
    target.sound_seekbar = Utils.findRequiredViewAsType(source, R.id.sound_seekbar, "field 'sound_seekbar'", SeekBar.class);
    // Only a click target: the activity has no field for this button, so unbind detaches it but
    // nulls nothing on the activity.
    view = Utils.findRequiredView(source, R.id.aaxx_sideslidemenuBt, "method 'aaxxSideSlideMenu'");
    sideSlideMenuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.aaxxSideSlideMenu();
      }
    });
  }

  /**
   * Nulls the fields in the same order they were bound, then detaches each stored listener, so the
   * views no longer call into the activity.
   */
  @Override
  public void unbind() {
    AAxx_BasicActivity target = this.target;
    // A second unbind throws instead of failing silently, because target is nulled on the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.AAxxTitleRL = null;
    target.mAAxxContentsParentV = null;
    target.mAAxxRighttop1Bt = null;
    target.mAAxxRighttop2Bt = null;
    target.AAxxMainTitle = null;
    target.sound_layout = null;
    target.sound_play_pause_button = null;
    target.sound_prev_button = null;
    target.sound_next_button = null;
    target.sound_storage_button = null;
    target.sound_download_button = null;
    target.sound_date_textview = null;
    target.sound_title_textview = null;
    target.sound_playtime_textview = null;
    target.sound_last_playtime_textview = null;
    target.sound_seekbar = null;

    // Each listener is removed before its reference is dropped; afterwards this binding holds no
    // views.
    playPauseView.setOnClickListener(null);
    playPauseView = null;
    prevView.setOnClickListener(null);
    prevView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    storageView.setOnClickListener(null);
    storageView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
    sideSlideMenuView.setOnClickListener(null);
    sideSlideMenuView = null;
  }
}
