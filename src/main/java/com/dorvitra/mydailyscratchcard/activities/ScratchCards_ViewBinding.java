/*
 * Looks up the activity's list, progress bar and credits text by ID and stores them in its fields,
 * failing when a required view is missing. unbind clears those fields, and a second call throws
 * IllegalStateException.
 */
package com.dorvitra.mydailyscratchcard.activities;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvitra.mydailyscratchcard.R;

public class ScratchCards_ViewBinding implements Unbinder {
  private ScratchCards target;

  public ScratchCards_ViewBinding(ScratchCards target) {
    // With no root view given, the window's decor view is searched, so the content view must
    // already be set.
    this(target, target.getWindow().getDecorView());
  }

  public ScratchCards_ViewBinding(ScratchCards target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.scratch_list, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.creditsTextView = Utils.findRequiredViewAsType(source, R.id.credits_text, "field 'creditsTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    ScratchCards target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;
    target.creditsTextView = null;
  }
}
