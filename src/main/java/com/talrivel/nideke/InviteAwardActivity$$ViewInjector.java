/*
 * Binds InviteAwardActivity's three injected views by id into its fields, with findRequiredView
 * failing when an id is missing from the source. reset clears the fields again.
 */
package com.talrivel.nideke;

import android.view.View;

import butterknife.ButterKnife;

public class InviteAwardActivity$$ViewInjector<T extends InviteAwardActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
    target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
    view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
    target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
    view = finder.findRequiredView(source, R.id.listView, "field 'listView'");
    target.listView = finder.castView(view, R.id.listView, "field 'listView'");
  }

  /**
   * Nulls the same three fields that inject assigned.
   */
  @Override public void reset(T target) {
    target.backLayout = null;
    target.titleText = null;
    target.listView = null;
  }
}
