/*
 * Connects DetailActivity's annotated fields and its click handler to the views in its layout, and
 * releases them again. The constructor looks up each required view by id, casts it to the field's
 * type, and attaches debouncing click listeners to btn_apps and btn_install that both call
 * onButtonsClick. unbind clears the fields and listeners and may be called only once.
 */
package com.solvevio.bitcoin.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvevio.bitcoin.R;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  private View btnAppsView;

  private View btnInstallView;

  @UiThread
  public DetailActivity_ViewBinding(DetailActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    target.mDescription = Utils.findRequiredViewAsType(source, R.id.detail_description, "field 'mDescription'", TextView.class);
    target.mDetailImg = Utils.findRequiredViewAsType(source, R.id.detail_image, "field 'mDetailImg'", ImageView.class);
    // btn_apps is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.btn_apps, "field 'mBtnApps' and method 'onButtonsClick'");
    target.mBtnApps = Utils.castView(view, R.id.btn_apps, "field 'mBtnApps'", Button.class);
    btnAppsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonsClick(clickedView);
      }
    });
    target.mPremiumLayout = Utils.findRequiredView(source, R.id.premium_layout, "field 'mPremiumLayout'");
    view = Utils.findRequiredView(source, R.id.btn_install, "method 'onButtonsClick'");
    btnInstallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onButtonsClick(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DetailActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mDescription = null;
    target.mDetailImg = null;
    target.mBtnApps = null;
    target.mPremiumLayout = null;

    // Removing the listeners means the views no longer hold a reference back to the activity.
    btnAppsView.setOnClickListener(null);
    btnAppsView = null;
    btnInstallView.setOnClickListener(null);
    btnInstallView = null;
  }
}
