/*
 * Connects a card row's holder to its views and later releases them: the constructor looks up each
 * view by id in the inflated row and stores it in the holder's fields, and unbind clears those
 * fields again. unbind can run only once after construction.
 */
package com.beldevia.whitelabel.adapters;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.beldevia.whitelabel.R;
import com.beldevia.whitelabel.views.TextView_;

public class CardsAdapter$CardViewHolder_ViewBinding implements Unbinder {
  private CardsAdapter.CardViewHolder target;

  public CardsAdapter$CardViewHolder_ViewBinding(CardsAdapter.CardViewHolder target, View source) {
    this.target = target;

    // These lookups are required. If an id is missing from the row, or its view has another type,
    // construction fails with an exception that uses the quoted field description.
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", TextView_.class);
    target.cardType = Utils.findRequiredViewAsType(source, R.id.card_type, "field 'cardType'", TextView_.class);
    target.itemMenu = Utils.findRequiredViewAsType(source, R.id.menu_button, "field 'itemMenu'", ImageButton.class);
    target.nextIcon = Utils.findRequiredViewAsType(source, R.id.next_icon, "field 'nextIcon'", ImageButton.class);
    target.llCreditCardlist = Utils.findRequiredViewAsType(source, R.id.ll_credit_card_list, "field 'llCreditCardlist'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    CardsAdapter.CardViewHolder target = this.target;
    // Clearing the target first means a second unbind throws instead of touching the holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.cardNumber = null;
    target.cardType = null;
    target.itemMenu = null;
    target.nextIcon = null;
    target.llCreditCardlist = null;
  }
}
