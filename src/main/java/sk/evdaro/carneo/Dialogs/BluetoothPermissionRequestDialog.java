/*
 * Dialog asking for permission to search for nearby devices whose positive button uses the
 * button_allow label. The instructions point the user to that choice in the next dialog. create
 * builds the dialog, wires both buttons, attaches the dismiss listener and shows it, returning the
 * visible dialog. The message is the same HTML text as the settings variant, trimmed of the edge
 * blank lines fromHtml adds.
 */
package sk.evdaro.carneo.Dialogs;

import android.content.Context;
import android.content.DialogInterface;

import androidx.core.text.HtmlCompat;

import sk.evdaro.carneo.R;

public class BluetoothPermissionRequestDialog extends CustomLocationPermissionDialog {

    public BluetoothPermissionRequestDialog(Context context) {
        super(context);
    }

    /**
     * show is called inside create, so a caller that only wants to build the dialog must use the
     * constructor instead.
     */
    public static BluetoothPermissionRequestDialog create(Context context, DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener, DialogInterface.OnDismissListener onDismissListener) {
        BluetoothPermissionRequestDialog dialog = new BluetoothPermissionRequestDialog(context);
        dialog.setUpButtons(onPositiveClickListener, onNegativeClickListener);
        dialog.setOnDismissListener(onDismissListener);
        dialog.show();
        return dialog;
    }

    @Override
    protected String getPositiveButtonText() {
        return getResourceString(R.string.button_allow);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void setUpContent() {
        super.setUpContent();
        setHeader(R.string.enable_search_for_nearby_devices);
        // Paragraphs become blank-line-separated text in legacy mode. The bold span on the last
        // paragraph survives trimming.
        setMessage(trimCharSequence(HtmlCompat.fromHtml("<p>" + getResourceString(R.string.app_needs_permission_to_find_nearby_devices) + "</p>" +
                "<p>" + getResourceString(R.string.app_doesn_t_propagate_this_list_further) + " " + getResourceString(R.string.when_you_launch_the_app) + "</p>" +
                "<p><b>" + getResourceString(R.string.app_will_not_be_able_to_find_your_smartwatch) + "</b></p>", HtmlCompat.FROM_HTML_MODE_LEGACY)));
        // Only the first %@ is replaced. The label is treated as regex replacement text, so $ and
        // backslash are special.
        setInstructions(HtmlCompat.fromHtml(getResourceString(R.string.please_select_on_the_next_dialog).replaceFirst("%@", getPositiveButtonText()), HtmlCompat.FROM_HTML_MODE_LEGACY));
    }

    @Override
    public void setUpButtons(DialogInterface.OnClickListener onPositiveClickListener, DialogInterface.OnClickListener onNegativeClickListener) {
        // Pairs this class's positive label with the parent's negative label.
        setUpButtons(getPositiveButtonText(), onPositiveClickListener, getNegativeButtonText(), onNegativeClickListener);
    }

    /**
     * For example, a 1080x2340 portrait screen gives a 1026x1638 window. A 2340x1080 landscape
     * screen gives 1872x1026.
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
