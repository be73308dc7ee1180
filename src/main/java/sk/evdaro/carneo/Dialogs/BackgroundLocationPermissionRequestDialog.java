/*
 * Dialog about background location use whose positive button uses the button_allow_all_the_time
 * label. The instruction text tells the user to pick that option in the next window. create builds
 * the dialog, wires both buttons, attaches the dismiss listener and shows it, returning the
 * visible dialog. The message is the same three HTML paragraphs used by the settings variant,
 * trimmed of the blank lines fromHtml adds.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class BackgroundLocationPermissionRequestDialog extends CustomLocationPermissionDialog {

    public BackgroundLocationPermissionRequestDialog(Context context) {
        super(context);
    }

    /**
     * The dialog is already showing when it is returned; the caller only keeps it in order to
     * dismiss it.
     */
    public static BackgroundLocationPermissionRequestDialog create(Context context, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnDismissListener onDismissListener) {
        BackgroundLocationPermissionRequestDialog dialog = new BackgroundLocationPermissionRequestDialog(context);
        dialog.setUpButtons(onPositiveClickListener, onNegativeClickListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected String getPositiveButtonText() {
        return getResourceString(R.string.button_allow_all_the_time);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setUpContent() {
        super.setUpContent();
        setHeader(R.string.using_your_background_location_information);
        // In legacy mode, fromHtml separates paragraphs with blank lines, and trimCharSequence
        // strips those at both ends while keeping the bold spans.
        setMessage(trimCharSequence(HtmlCompat.fromHtml("<p>" + getResourceString(R.string.carneo_fit_app_obtains_background_location_data) + "</p>" +
                "<p><b>1.</b> " + getResourceString(R.string.the_carneo_fit_application_is_used_to) + "</p>" +
                "<p><b>" + getResourceString(R.string.if_you_do_not_agree_to_the_background_location_permission_2) + "</b></p>", HtmlCompat.FROM_HTML_MODE_LEGACY)));
        // Only the first %@ gets the label. The label is a regex replacement string, so $ and
        // backslash in it are special.
        setInstructions(HtmlCompat.fromHtml(getResourceString(R.string.please_select_on_the_next_window).replaceFirst("%@", getPositiveButtonText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public void setUpButtons(DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        // Uses this dialog's positive label and the parent's negative label.
        setUpButtons(getPositiveButtonText(), onPositiveClickListener, getNegativeButtonText(), onNegativeClickListener);
    }

    /**
     * On a 1080x2340 portrait screen this gives 1026 pixels wide. The 0.7 height fraction gives
     * 1638 pixels tall.
     */
    @Override
    protected double getWidthFractionPortrait() {
        return 0.95;
    }

    @Override
    protected double getHeightFractionPortrait() {
        return 0.7;
    }

    /**
     * In landscape on 2340x1080, the window is 1872 pixels wide and 1026 pixels tall.
     */
    @Override
    protected double getWidthFractionLandscape() {
        return 0.8;
    }

    @Override
    protected double getHeightFractionLandscape() {
        return 0.95;
    }
}
