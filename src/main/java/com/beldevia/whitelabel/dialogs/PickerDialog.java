/*
 * Wraps an AlertDialog in a dialog fragment whose title, message, buttons, list items and click
 * listener come from a Builder. Builder.create makes the chosen subclass through its no-argument
 * constructor and attaches the builder, and createBuilder copies those settings into an
 * AlertDialog.Builder when the dialog is created. An item tap goes through onClick: in
 * single-choice mode with a positive button it only records the choice, which the positive button
 * later delivers; otherwise the tap is delivered at once. dispatchClick hands every delivery to
 * whichever of the two listener kinds was set.
 */
package com.beldevia.whitelabel.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ListAdapter;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import com.beldevia.whitelabel.R;

public class PickerDialog extends AppDialog implements DialogInterface.OnClickListener {

  public interface OnClickListener<T> {

    void onClick(T dialog, DialogInterface dialogInterface, int which);

  }

  /**
   * Null when the system recreates the fragment without create, so createBuilder then builds a
   * bare dialog.
   */
  protected Builder builder;

  /**
   * Starts as the builder's preset and changes as taps are recorded; the positive button delivers
   * it.
   */
  private int selectedIndex;

  protected AlertDialog.Builder createBuilder() {
    final AlertDialog.Builder builder = new AlertDialog.Builder(getContext(), R.style.AppDialogTheme);

    if (this.builder != null) {
      builder.setTitle(this.builder.title);
      builder.setMessage(this.builder.message);
      selectedIndex = this.builder.selectedIndex;

      // A resource id of 0 means no list from resources.
      if (this.builder.listRes != 0) {
        if (this.builder.singleChoice) {
          builder.setSingleChoiceItems(this.builder.listRes, this.builder.selectedIndex, this);

        } else {
          builder.setItems(this.builder.listRes, this);
        }
      }

      if (this.builder.positiveButton != null) {
        // Passes the index remembered from the last item tap (at first the preset one), not the
        // button's own code.
        builder.setPositiveButton(this.builder
            .positiveButton, (dialog, which) -> dispatchClick(dialog, selectedIndex));
      }

      if (this.builder.negativeButton != null) {
        // Only closes the dialog; the listener is not told.
        builder.setNegativeButton(this.builder.negativeButton, (dialog, which) -> dialog.dismiss());
      }

      if (this.builder.adapter != null) {
        if (this.builder.singleChoice) {
          builder.setSingleChoiceItems(this.builder.adapter, this.builder.selectedIndex, this);

        } else {
          builder.setAdapter(this.builder.adapter, this);
        }
      }

      if (this.builder.customTitleView != null) {
        builder.setCustomTitle(this.builder.customTitleView);
      }
    }

    return builder;
  }

  /**
   * The platform listener type is checked first; a null listener matches neither branch and
   * nothing is called.
   */
  protected void dispatchClick(DialogInterface dialog, int which) {
    if (builder.listener instanceof DialogInterface.OnClickListener) {
      ((DialogInterface.OnClickListener) builder.listener).onClick(dialog, which);

    } else if (builder.listener instanceof OnClickListener) {
      ((OnClickListener) builder.listener).onClick(this, dialog, which);
    }
  }

  @Override
  public Dialog onCreateAppDialog(Bundle savedInstanceState) {
    return createBuilder().create();
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Closes the dialog whenever the fragment leaves its host.
    dismiss();
  }

  protected int getSelectedIndex() {
    return selectedIndex;
  }

  @Override
  public void onClick(final DialogInterface dialog, final int which) {
    // True only for single choice with a positive button: then a tap just records the item.
    final boolean stay = this.builder
        .singleChoice && this.builder.positiveButton != null;

    onItemSelected(which);

    // Single choice without a positive button closes on tap; plain lists are closed by AlertDialog
    // itself.
    if (!stay && builder.singleChoice) {
      dismiss();
    }

    // Posted to the current thread's queue, so the delivery runs after this click and any dismiss
    // are finished.
    new Handler().post(new Runnable() {
      @Override
      public void run() {
        if (builder != null && builder.listener != null) {
          if (stay) {
            // Recorded only when a listener is set. With preset 0, tapping item 2 then the
            // positive button passes which = 2.
            selectedIndex = which;

          } else {
            dispatchClick(dialog, which);
          }
        }
      }

    });
  }

  /**
   * Hook for subclasses, called on every tap before any dismiss or delivery.
   */
  protected void onItemSelected(int which) {
  }

  public static Builder build(Context context) {
    return new Builder(context, PickerDialog.class);
  }

  public static class Builder<T extends PickerDialog> {

    private final Context context;
    private final Class<?> type;

    private int listRes;
    private int selectedIndex;
    private boolean singleChoice;
    private ListAdapter adapter;
    private String title;
    private String message;
    private String positiveButton;
    private String negativeButton;
    /**
     * Holds either listener kind; dispatchClick checks which one at delivery.
     */
    private Object listener;
    private View customTitleView;

    public Builder(Context context, Class<?> type) {
      this.context = context;
      this.type = type;
    }

    public Builder<T> setTitle(String title) {
      this.title = title;
      return this;
    }

    public Builder<T> setMessage(String message) {
      this.message = message;
      return this;
    }

    public Builder<T> setPositiveButton(String text) {
      this.positiveButton = text;
      return this;
    }

    public Builder<T> setNegativeButton(String text) {
      this.negativeButton = text;
      return this;
    }

    public Builder<T> setList(int listRes) {
      this.listRes = listRes;
      return this;
    }

    public Builder<T> setSingleChoice() {
      this.singleChoice = true;
      return this;
    }

    /**
     * The int overloads resolve strings at once, so the builder's context must be usable when they
     * are called.
     */
    public Builder<T> setTitle(int res) {
      this.title = context.getString(res);
      return this;
    }

    public Builder<T> setMessage(int res) {
      this.message = context.getString(res);
      return this;
    }

    public Builder<T> setPositiveButton(int res) {
      this.positiveButton = context.getString(res);
      return this;
    }

    public Builder<T> setNegativeButton(int res) {
      this.negativeButton = context.getString(res);
      return this;
    }

    public Builder<T> setListener(OnClickListener<T> listener) {
      this.listener = listener;
      return this;
    }

    public Builder<T> setListener(DialogInterface.OnClickListener listener) {
      this.listener = listener;
      return this;
    }

    public Builder<T> setAdapter(ListAdapter adapter) {
      this.adapter = adapter;
      return this;
    }

    public Builder<T> setCustomTitleView(View customTitleView) {
      this.customTitleView = customTitleView;
      return this;
    }

    public Builder<T> setSelectedIndex(int selectedIndex) {
      this.selectedIndex = selectedIndex;
      return this;
    }

    /**
     * type must be T or a subclass with a public no-argument constructor; if making it fails, the
     * error is dropped and null is returned.
     */
    public T create() {
      T instance = null;
      try {
        instance = (T) type.newInstance();
        // The dialog keeps this same builder, so setters called later still change it.
        instance.builder = this;
      } catch (Exception e) {
      }
      return instance;
    }

    public void show(FragmentManager manager) {
      create().show(manager);
    }

  }

}
