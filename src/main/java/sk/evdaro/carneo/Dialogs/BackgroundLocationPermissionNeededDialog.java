/*
 * Dialog about background location use whose positive button uses the button_settings label.
 * create builds the dialog, wires both buttons, attaches the dismiss listener and shows it, so
 * callers get a dialog that is already visible. The message is built from string resources as HTML
 * paragraphs. In the instructions, %@ is replaced with the positive button's label. Size fractions
 * are larger than CustomDialog's defaults.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class BackgroundLocationPermissionNeededDialog extends CustomLocationPermissionDialog {

    public BackgroundLocationPermissionNeededDialog(Context context) {
        super(context);
    }

    /**
     * The listeners are DialogInterface ones; how they are tied to the button views is left to the
     * parent's setUpButtons.
     */
    public static BackgroundLocationPermissionNeededDialog create(Context context, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnDismissListener onDismissListener) {
        BackgroundLocationPermissionNeededDialog dialog = new BackgroundLocationPermissionNeededDialog(context);
        dialog.setUpButtons(onPositiveClickListener, onNegativeClickListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected String getPositiveButtonText() {
        return getResourceString(R.string.button_settings);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setUpContent() {
        super.setUpContent();
        setHeader(R.string.using_your_background_location_information);
        // In legacy mode, fromHtml puts blank lines between paragraphs and after the last one.
        // trimCharSequence removes the leading and trailing ones while keeping the bold spans.
        setMessage(trimCharSequence(HtmlCompat.fromHtml("<p>" + getResourceString(R.string.carneo_fit_app_obtains_background_location_data) + "</p>" +
                "<p><b>1.</b> " + getResourceString(R.string.the_carneo_fit_application_is_used_to) + "</p>" +
                "<p><b>" + getResourceString(R.string.if_you_do_not_agree_to_the_background_location_permission_2) + "</b></p>", HtmlCompat.FROM_HTML_MODE_LEGACY)));
        // Only the first %@ is replaced. The label is used as a regex replacement, where $ and
        // backslash have special meaning.
        setInstructions(HtmlCompat.fromHtml(getResourceString(R.string.tap_the_button_and_grant_permission).replaceFirst("%@", getPositiveButtonText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public void setUpButtons(DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        // Uses this dialog's positive label and the parent's negative label.
        setUpButtons(getPositiveButtonText(), onPositiveClickListener, getNegativeButtonText(), onNegativeClickListener);
    }

    /**
     * For example, a 1080x2340 portrait screen gives a 1026x1638 window. A 2340x1080 landscape
     * screen gives a 1872x1026 window.
     */
    @Override
    protected double getWidthFractionPortrait() {
        return 0.95;
    }

    @Override
    protected double getHeightFractionPortrait() {
        return 0.7;
    }

    @Override
    protected double getWidthFractionLandscape() {
        return 0.8;
    }

    @Override
    protected double getHeightFractionLandscape() {
        return 0.95;
    }
}
