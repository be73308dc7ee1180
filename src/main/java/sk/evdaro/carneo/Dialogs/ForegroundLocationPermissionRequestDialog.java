/*
 * Explains location use and tells the user which option to pick on the next dialog. The positive
 * button text, and the instruction built from it, depend on the platform version, so the label and
 * the instruction name the same option. As with the other location dialogs, create builds the
 * dialog, wires its listeners, attaches the dismiss listener and shows it in one call.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class ForegroundLocationPermissionRequestDialog extends CustomLocationPermissionDialog {

    public ForegroundLocationPermissionRequestDialog(Context context)
    {
        super(context);
    }

    public static ForegroundLocationPermissionRequestDialog create(
            Context context,
            DialogInterface.OnClickListener positiveButtonClickListener,
            DialogInterface.OnClickListener negativeButtonClickListener,
            DialogInterface.OnDismissListener onDismissListener)
    {
        ForegroundLocationPermissionRequestDialog dialog = new ForegroundLocationPermissionRequestDialog(context);

        dialog.setUpButtons(positiveButtonClickListener, negativeButtonClickListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();

        return dialog;
    }

    /**
     * Only one branch applies. API 29 returns button_allow_all_the_time, API 30 or higher returns
     * button_allow_while_using_the_app, and API 28 or lower falls through to button_allow. For
     * example, on API 31 the second test matches.
     */
    @Override
    protected String getPositiveButtonText() {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q)
            return this.getResourceString(R.string.button_allow_all_the_time);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            return this.getResourceString(R.string.button_allow_while_using_the_app);

        return this.getResourceString(R.string.button_allow);
    }

    @Override
    protected void setUpContent() {
        super.setUpContent();

        // The opening paragraph joins the request sentence and the data-collection sentence. The
        // numbered reasons and the bold closing notice then follow as in the other location
        // dialogs.
        this.setMessage(
                trimCharSequence(HtmlCompat.fromHtml(
                        "<p>" + this.getResourceString(R.string.we_would_like_to_ask_you_to_grant_the_position_permission) + " " + this.getResourceString(R.string.carneo_fit_app_obtains_location_data) + "</p>" +
                        "<p><b>1.</b> " + this.getResourceString(R.string.the_carneo_fit_application_is_used_to) + "</p>" +
                        "<p><b>2.</b> " + this.getResourceString(R.string.some_of_supported_bracelets_and_watches_have_the_ability) + "</p>" +
                        "<p><b>3.</b> " + this.getResourceString(R.string.bracelets_and_watches_have_sports_modes) + "</p>" +
                        "<p><b>" + this.getResourceString(R.string.if_you_do_not_agree_to_the_background_location_permission_1)  + "</b></p>",
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                ))
        );

        // getPositiveButtonText is called again here, so on API 30 the first %@ becomes the
        // while-using text, the same label the positive button shows.
        this.setInstructions(
                HtmlCompat.fromHtml(
                        this.getResourceString(R.string.please_select_on_the_next_dialog)
                        .replaceFirst("%@", this.getPositiveButtonText()),
                        HtmlCompat.FROM_HTML_MODE_LEGACY
                )
        );
    }

    @Override
    public void setUpButtons(final DialogInterface.OnClickListener positiveClickListener, final DialogInterface.OnClickListener negativeClickListener)
    {
        // Button texts come from the version-dependent positive text and the inherited finish
        // text.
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
