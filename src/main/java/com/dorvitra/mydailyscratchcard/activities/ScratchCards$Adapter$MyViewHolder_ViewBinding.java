/*
 * Finds the image, card and number views of one grid cell in its inflated layout and assigns them
 * to the given MyViewHolder's fields. unbind clears those fields and throws if it is called a
 * second time.
 */
package com.dorvitra.mydailyscratchcard.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorvitra.mydailyscratchcard.R;

public class ScratchCards$Adapter$MyViewHolder_ViewBinding implements Unbinder {
  private ScratchCards.Adapter.MyViewHolder target;

  public ScratchCards$Adapter$MyViewHolder_ViewBinding(ScratchCards.Adapter.MyViewHolder target,
      View source) {
    this.target = target;

    target.imageView = Utils.findRequiredViewAsType(source, R.id.img, "field 'imageView'", ImageView.class);
    target.cardView = Utils.findRequiredViewAsType(source, R.id.card, "field 'cardView'", CardView.class);
    target.tVnumber = Utils.findRequiredViewAsType(source, R.id.tv_Number, "field 'tVnumber'", TextView.class);
  }

  @Override
  public void unbind() {
    ScratchCards.Adapter.MyViewHolder target = this.target;
    // target is set to null before the fields are cleared, so a repeated unbind reaches this check
    // and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
    target.cardView = null;
    target.tVnumber = null;
  }
}
