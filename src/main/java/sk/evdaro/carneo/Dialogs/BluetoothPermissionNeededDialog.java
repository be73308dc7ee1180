/*
 * Dialog asking for permission to search for nearby devices whose positive button uses the
 * button_settings label. create builds the dialog, wires both buttons, attaches the dismiss
 * listener and shows it, returning the visible dialog. The message joins string resources into
 * HTML paragraphs, the last one in bold. In the instructions, %@ is replaced with the button
 * label.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class BluetoothPermissionNeededDialog extends CustomLocationPermissionDialog {

    public BluetoothPermissionNeededDialog(Context context) {
        super(context);
    }

    /**
     * The dismiss listener is attached before show, so it also fires for this first showing.
     */
    public static BluetoothPermissionNeededDialog create(Context context, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnDismissListener onDismissListener) {
        BluetoothPermissionNeededDialog dialog = new BluetoothPermissionNeededDialog(context);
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
        setHeader(R.string.enable_search_for_nearby_devices);
        // The two middle strings are joined with a space into one paragraph. trimCharSequence then
        // removes the blank lines fromHtml adds at the edges.
        setMessage(trimCharSequence(HtmlCompat.fromHtml("<p>" + getResourceString(R.string.app_needs_permission_to_find_nearby_devices) + "</p>" +
                "<p>" + getResourceString(R.string.app_doesn_t_propagate_this_list_further) + " " + getResourceString(R.string.when_you_launch_the_app) + "</p>" +
                "<p><b>" + getResourceString(R.string.app_will_not_be_able_to_find_your_smartwatch) + "</b></p>", HtmlCompat.FROM_HTML_MODE_LEGACY)));
        // replaceFirst replaces only the first %@. $ and backslash in the label would be read as
        // replacement syntax.
        setInstructions(HtmlCompat.fromHtml(getResourceString(R.string.tap_the_button_and_grant_search_permission).replaceFirst("%@", getPositiveButtonText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public void setUpButtons(DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        // Pairs this class's positive label with the parent's negative label.
        setUpButtons(getPositiveButtonText(), onPositiveClickListener, getNegativeButtonText(), onNegativeClickListener);
    }

    /**
     * For example, a 1080x2340 portrait screen gives a 1026x1638 window. In landscape, 2340x1080
     * gives a 1872x1026 window.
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
