/*
 * Connects MapsCountView's annotated fields to the views it inflated, and releases them again, in
 * the form that ButterKnife.bind looks up by name.
 */
package com.solvevio.bitcoin.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvevio.bitcoin.R;

/**
 * Holds the view that was bound; unbind may be called only once.
 */
public class MapsCountView_ViewBinding implements Unbinder {
  private MapsCountView target;

  @UiThread
  public MapsCountView_ViewBinding(MapsCountView target) {
    // The view is its own source, because the fields name children it inflated into itself.
    this(target, target);
  }

  @UiThread
  public MapsCountView_ViewBinding(MapsCountView target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the layout lacks the id or holds another view type, so a
    // missing title or count fails at bind time.
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtTitle'", TextView.class);
    target.txtCount = Utils.findRequiredViewAsType(source, R.id.txt_count, "field 'txtCount'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapsCountView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target is what makes a second unbind throw at the check above.
    this.target = null;

    target.txtTitle = null;
    target.txtCount = null;
  }
}
