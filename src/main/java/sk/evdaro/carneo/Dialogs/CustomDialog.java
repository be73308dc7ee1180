/*
 * Base dialog that uses the custom_dialog layout and the DialogStyle theme, cannot be cancelled
 * and has no window title. Setters find the title, header, message, instruction and two button
 * views by id and ignore null text. Header, instructions and buttons become visible when set and
 * GONE when removed. When the dialog is shown, its window is resized to fractions of the screen,
 * and subclasses override those fractions.
 */
package sk.evdaro.carneo.Dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import sk.evdaro.carneo.Helpers.ActivityHelper;
import sk.evdaro.carneo.R;

public class CustomDialog extends Dialog {

    /**
     * Used to resolve strings and the hosting activity for sizing.
     */
    protected Context context;
    /**
     * True only between onStart and onStop.
     */
    protected boolean showed = false;
    
    public CustomDialog(Context context) {
        super(context, R.style.DialogStyle);
        this.context = context;
        // setUp runs inside the constructor, so any override runs before the subclass constructor
        // body and its field initialisers.
        setUp();
    }

    protected void setUp() {
        // The back key and outside taps do not close the dialog. Only code or the button listeners
        // can close it.
        this.setCancelable(false);
        // requestWindowFeature must be called before setContentView adds content, otherwise
        // Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.custom_dialog);
        // Sizing waits until show, when the window exists. It runs again on each show, so
        // rotations between showings are picked up.
        this.setOnShowListener(dialog -> {
            updateSize();
        });
    }

    @Override
    public void setTitle(CharSequence title) {
        TextView textView = findViewById(R.id.alertTitle);
        if (textView != null && title != null) {
            textView.setText(title);
        }
    }

    @Override
    public void setTitle(int titleId) {
        setTitle(getResourceString(titleId));
    }

    public void removeTitle() {
        // The title view stays visible and is only emptied, unlike the header and instructions.
        setTitle("");
    }

    public void setHeader(CharSequence header) {
        TextView textView = findViewById(R.id.header);
        if (textView != null && header != null) {
            textView.setText(header);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void setHeader(int headerId) {
        setHeader(getResourceString(headerId));
    }

    public void removeHeader() {
        TextView textView = findViewById(R.id.header);
        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    public void setMessage(CharSequence message) {
        TextView textView = findViewById(R.id.message);
        if (textView != null && message != null) {
            textView.setText(message);
        }
    }

    public void removeMessage() {
        setMessage("");
    }

    public void setInstructions(CharSequence instructions) {
        TextView textView = findViewById(R.id.instructions);
        if (textView != null && instructions != null) {
            textView.setText(instructions);
            textView.setVisibility(View.VISIBLE);
        }
    }

    public void removeInstructions() {
        TextView textView = findViewById(R.id.instructions);
        if (textView != null) {
            textView.setText("");
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * The listener is a plain View.OnClickListener, so it must dismiss the dialog itself if
     * needed.
     */
    public void setButtonPositive(CharSequence positiveButtonText, View.OnClickListener listener) {
        TextView textView = findViewById(R.id.button1);
        if (textView != null && positiveButtonText != null) {
            textView.setText(positiveButtonText);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(listener);
        }
    }

    public void removeButtonPositive() {
        TextView textView = findViewById(R.id.button1);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    public void setButtonNegative(CharSequence negativeButtonText, View.OnClickListener listener) {
        TextView textView = findViewById(R.id.button2);
        if (textView != null && negativeButtonText != null) {
            textView.setText(negativeButtonText);
            textView.setVisibility(View.VISIBLE);
            textView.setOnClickListener(listener);
        }
    }

    public void removeButtonNegative() {
        TextView textView = findViewById(R.id.button2);
        if (textView != null) {
            textView.setVisibility(View.GONE);
        }
    }

    public void updateSize() {
        Activity activity = ActivityHelper.getActivity(context);
        // Any exception while finding the activity or measuring it is swallowed, which leaves the
        // window at its current size.
        try {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            int width = displayMetrics.widthPixels;
            int height = displayMetrics.heightPixels;
            // A square screen counts as portrait.
            boolean landscape = (width > height);
            double currentWidth = landscape ? getWidthFractionLandscape() : getWidthFractionPortrait();
            double currentHeight = landscape ? getHeightFractionLandscape() : getHeightFractionPortrait();
            Window window = getWindow();
            if (window != null) {
                // With the default fractions, a 1080x1920 portrait screen gives 1080*0.80 = 864 by
                // 1920*0.60 = 1152.
                window.setLayout((int) Math.round(((double) width) * currentWidth), (int) Math.round(((double) height) * currentHeight));
            }
        } catch (Exception ignore) {}
    }

    @Override
    protected void onStart() {
        super.onStart();
        showed = true;
        Window window = getWindow();
        if (window != null) {
            // The background drawable is applied on every start, after the superclass has run.
            window.setBackgroundDrawableResource(R.drawable.bg_dialog_window);
        }
    }

    @Override
    protected void onStop() {
        showed = false;
        super.onStop();
    }

    protected String getResourceString(int identifier) {
        return context.getResources().getString(identifier);
    }

    /**
     * Moves start and end indexes past whitespace and returns the subsequence, so text spans are
     * kept. For example, "\n\nabc\n" becomes "abc". All-whitespace input becomes empty, and null
     * returns null.
     */
    public static CharSequence trimCharSequence(CharSequence s) {
        if (s != null) {
            int start = 0;
            int end = s.length();
            while (start < end && Character.isWhitespace(s.charAt(start))) {
                start++;
            }
            while (start < end && Character.isWhitespace(s.charAt(end - 1))) {
                end--;
            }
            return s.subSequence(start, end);
        }
        return null;
    }

    /**
     * Default fractions of screen width and height. Subclasses override these four methods to
     * change the dialog's size.
     */
    protected double getWidthFractionPortrait() {
        return 0.80;
    }

    protected double getHeightFractionPortrait() {
        return 0.60;
    }

    protected double getWidthFractionLandscape() {
        return 0.60;
    }

    protected double getHeightFractionLandscape() {
        return 0.80;
    }

}
