/*
 * Tells the user that location permission is still required, with the positive button labelled
 * with the settings text. Like the other location dialogs, it is built and shown through create,
 * which wires the click listeners and the dismiss listener. Its content starts with a bold lead
 * paragraph that combines two permission sentences. The same numbered explanation of location use
 * follows, and then an instruction line that names the positive button.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class ForegroundLocationPermissionNeededDialog extends CustomLocationPermissionDialog {

    public ForegroundLocationPermissionNeededDialog(Context context)
    {
        super(context);
    }

    /**
     * Constructs the dialog, wires its buttons, sets the dismiss listener, shows it and returns
     * the visible dialog.
     */
    public static ForegroundLocationPermissionNeededDialog create(
            Context context,
            DialogInterface.OnClickListener positiveButtonClickListener,
            DialogInterface.OnClickListener negativeButtonClickListener,
            DialogInterface.OnDismissListener onDismissListener)
    {
        ForegroundLocationPermissionNeededDialog dialog = new ForegroundLocationPermissionNeededDialog(context);

        dialog.setUpButtons(positiveButtonClickListener, negativeButtonClickListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();

        return dialog;
    }

    @Override
    protected String getPositiveButtonText() { return this.getResourceString(R.string.button_settings); }

    @Override
    protected void setUpContent() {
        super.setUpContent();

        // The lead paragraph joins two strings with a space inside one bold paragraph, placed
        // before the numbered explanation that the information dialog also uses.
        this.setMessage(
                trimCharSequence(HtmlCompat.fromHtml(
                        "<p><b>" + this.getResourceString(R.string.need_permissions_to_enable_communication) + " " + this.getResourceString(R.string.grant_permissions_in_android_settings) + "</b></p>" +
                        "<p>" + this.getResourceString(R.string.carneo_fit_app_obtains_location_data) + "</p>" +
                        "<p><b>1.</b> " + this.getResourceString(R.string.the_carneo_fit_application_is_used_to) + "</p>" +
                        "<p><b>2.</b> " + this.getResourceString(R.string.some_of_supported_bracelets_and_watches_have_the_ability) + "</p>" +
                        "<p><b>3.</b> " + this.getResourceString(R.string.bracelets_and_watches_have_sports_modes) + "</p>" +
                        "<p><b>" + this.getResourceString(R.string.if_you_do_not_agree_to_the_background_location_permission_1)  + "</b></p>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                ))
        );

        // The first %@ in the instruction resource is replaced with the positive button text, so
        // the instruction names the exact label shown. Any later occurrences stay as they are. The
        // result is parsed as HTML, so markup in the resource is rendered.
        this.setInstructions(
                HtmlCompat.fromHtml(
                        this.getResourceString(R.string.tap_the_button_and_grant_permission)
                        .replaceFirst("%@",this.getPositiveButtonText()),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                )
        );
    }

    @Override
    public void setUpButtons(final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener)
    {
        // Forwards the settings and finish texts to the parent's shared button wiring.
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
