/*
 * Binds the thirteen view fields of a MyChestActivity to views found under a source object, and
 * clears them again. inject looks up each id in turn, fails if a required view is absent, casts
 * the found view to the field's type and stores it. reset sets the same fields back to null so the
 * target stops holding its views. inject must run before the activity touches any of these fields.
 */
package com.talrivel.nideke;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.ButterKnife.Finder;
import butterknife.ButterKnife.Injector;

public class MyChestActivity$$ViewInjector<T extends com.talrivel.nideke.MyChestActivity>
        implements Injector<T> {
    @Override
    public void inject(final Finder finder, final T target, Object source) {
        // One local is reused for every lookup. Each pair of lines finds a view by id, then casts
        // it to the declared type of its field. The quoted text names that field in the error
        // raised when the view is missing.
        View view;
        view = finder.findRequiredView(source, R.id.back_layout, "field 'backLayout'");
        target.backLayout = finder.castView(view, R.id.back_layout, "field 'backLayout'");
        view = finder.findRequiredView(source, R.id.title_text, "field 'titleText'");
        target.titleText = finder.castView(view, R.id.title_text, "field 'titleText'");
        view = finder.findRequiredView(source, R.id.code, "field 'code'");
        target.code = finder.castView(view, R.id.code, "field 'code'");
        view = finder.findRequiredView(source, R.id.all, "field 'all'");
        target.all = finder.castView(view, R.id.all, "field 'all'");
        view = finder.findRequiredView(source, R.id.today, "field 'today'");
        target.today = finder.castView(view, R.id.today, "field 'today'");
        view = finder.findRequiredView(source, R.id.start_date, "field 'startDate'");
        target.startDate = finder.castView(view, R.id.start_date, "field 'startDate'");
        view = finder.findRequiredView(source, R.id.end_date, "field 'endDate'");
        target.endDate = finder.castView(view, R.id.end_date, "field 'endDate'");
        view = finder.findRequiredView(source, R.id.result, "field 'result'");
        target.result = finder.castView(view, R.id.result, "field 'result'");
        view = finder.findRequiredView(source, R.id.textView1, "field 'textView1'");
        target.textView1 = finder.castView(view, R.id.textView1, "field 'textView1'");
        view = finder.findRequiredView(source, R.id.textView2, "field 'textView2'");
        target.textView2 = finder.castView(view, R.id.textView2, "field 'textView2'");
        view = finder.findRequiredView(source, R.id.textView3, "field 'textView3'");
        target.textView3 = finder.castView(view, R.id.textView3, "field 'textView3'");
        view = finder.findRequiredView(source, R.id.textView4, "field 'textView4'");
        target.textView4 = finder.castView(view, R.id.textView4, "field 'textView4'");
        view = finder.findRequiredView(source, R.id.choose_date_layout, "field 'chooseDateLayout'");
        target.chooseDateLayout = finder.castView(view, R.id.choose_date_layout, "field 'chooseDateLayout'");
    }

    @Override
    public void reset(T target) {
        // Nulls exactly the fields that inject filled, so any later use of them throws
        // NullPointerException until inject runs again.
        target.backLayout = null;
        target.titleText = null;
        target.code = null;
        target.all = null;
        target.today = null;
        target.startDate = null;
        target.endDate = null;
        target.result = null;
        target.textView1 = null;
        target.textView2 = null;
        target.textView3 = null;
        target.textView4 = null;
        target.chooseDateLayout = null;
    }
}
