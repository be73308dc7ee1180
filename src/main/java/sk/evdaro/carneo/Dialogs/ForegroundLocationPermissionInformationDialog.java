/*
 * Explains why location data is collected, with an agree button and the inherited finish button.
 * The static create method builds the dialog, wires both listeners through the parent's wrapping,
 * attaches the dismiss listener and shows it. The message is assembled as HTML from string
 * resources. The size-fraction overrides set the dialog's portrait and landscape proportions.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class ForegroundLocationPermissionInformationDialog extends CustomLocationPermissionDialog {

    public ForegroundLocationPermissionInformationDialog(Context context)
    {
        super(context);
    }

    /**
     * Returns a dialog that is already showing; a null click listener leaves the matching button
     * inert.
     */
    public static ForegroundLocationPermissionInformationDialog create(
            Context context,
            DialogInterface.OnClickListener positiveButtonClickListener,
            DialogInterface.OnClickListener negativeButtonClickListener,
            DialogInterface.OnDismissListener onDismissListener)
    {
        ForegroundLocationPermissionInformationDialog dialog = new ForegroundLocationPermissionInformationDialog(context);

        dialog.setUpButtons(positiveButtonClickListener, negativeButtonClickListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();

        return dialog;
    }

    @Override
    protected String getPositiveButtonText() { return this.getResourceString(R.string.button_agree); }

    @Override
    protected void setUpContent() {
        super.setUpContent();

        // Each resource string becomes its own paragraph: the three reasons get bold numbers and
        // the closing notice is fully bold. The HTML is parsed in legacy mode and the result is
        // passed through trimCharSequence before it is set as the message.
        this.setMessage(
                trimCharSequence(HtmlCompat.fromHtml(
                        "<p>" + this.getResourceString(R.string.carneo_fit_app_obtains_location_data) + "</p>" +
                        "<p><b>1.</b> " + this.getResourceString(R.string.the_carneo_fit_application_is_used_to) + "</p>" +
                        "<p><b>2.</b> " + this.getResourceString(R.string.some_of_supported_bracelets_and_watches_have_the_ability) + "</p>" +
                        "<p><b>3.</b> " + this.getResourceString(R.string.bracelets_and_watches_have_sports_modes) + "</p>" +
                        "<p><b>" + this.getResourceString(R.string.if_you_do_not_agree_to_the_background_location_permission_1) + "</b></p>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                ))
        );
    }

    @Override
    public void setUpButtons(final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener)
    {
        // Passes this class's texts, so the positive button shows button_agree instead of the base
        // continue text.
        this.setUpButtons(this.getPositiveButtonText(), positiveClickListener, this.getNegativeButtonText(), negativeClickListener);
    }

    @Override
    protected double getWidthFractionPortrait() { return 0.95; }

    @Override
    protected double getWidthFractionLandscape() { return 0.8; }

    @Override
    protected double getHeightFractionPortrait() { return 0.75; }

    @Override
    protected double getHeightFractionLandscape() { return 0.95; }
}
