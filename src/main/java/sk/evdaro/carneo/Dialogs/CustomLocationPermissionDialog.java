/*
 * Base for the location-permission dialogs. After the parent's setup it sets the shared title and
 * header, then calls the setUpContent hook so subclasses can add their own message. Subclasses
 * implement the two-argument setUpButtons, normally by passing their button texts into the
 * four-argument version. That version wraps each listener so a tap dismisses the dialog and then
 * reports the matching button constant.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import sk.evdaro.carneo.R;

public abstract class CustomLocationPermissionDialog extends CustomDialog {

    public CustomLocationPermissionDialog(Context context)
    {
        super(context);
    }

    @Override
    protected void setUp() {
        super.setUp();

        this.setTitle(R.string.app_name);
        this.setHeader(R.string.using_your_location_information);

        // The base hook is empty, so a subclass that does not override it shows only the title and
        // header.
        this.setUpContent();
    }

    protected String getPositiveButtonText() { return this.getResourceString(R.string.button_continue); }
    protected String getNegativeButtonText() { return this.getResourceString(R.string.button_finish); }

    protected void setUpButtons(CharSequence text1, final DialogInterface.OnClickListener positiveClickListener, CharSequence text2, final DialogInterface.OnClickListener negativeClickListener)
    {
        // When a listener is null, a tap on that button does nothing and does not dismiss the
        // dialog.
        this.setButtonPositive(text1, view -> {
            if (positiveClickListener != null)
            {
                this.dismiss();
                positiveClickListener.onClick(this, BUTTON_POSITIVE);
            }
        });

        this.setButtonNegative(text2, view -> {
            if (negativeClickListener != null)
            {
                this.dismiss();
                negativeClickListener.onClick(this, BUTTON_NEGATIVE);
            }
        });
    }

    protected void setUpContent() {}

    public abstract void setUpButtons(final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener);
}
