/*
 * Provides a vertical view with a color swatch above three 0-255 sliders for red, green and blue.
 * setColor pushes a color into the sliders and swatch. User drags rebuild an opaque color from the
 * three slider values, and getColor reads the current value back.
 */
package net.vellenia.YearAtAGlance;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Mixes an opaque color from red, green and blue sliders over a swatch that shows the mix.
 */
public class ColorMixerLayout extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    public interface OnColorChangedListener {
        void onColorChange(int color);
    }

    private final View swatch;
    /**
     * Index 0 is red, 1 green and 2 blue, matching both setColor and onProgressChanged.
     */
    private final SeekBar[] bars = new SeekBar[3];
    private int color = Color.BLACK;

    public ColorMixerLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        swatch = new View(context);
        // A fixed swatch height of 120 pixels, since LayoutParams sizes are in pixels.
        addView(swatch, new LayoutParams(LayoutParams.MATCH_PARENT, 120));
        for (int i = 0; i < 3; i++) {
            bars[i] = new SeekBar(context);
            // The range 0-255 lets each slider hold exactly one 8-bit channel.
            bars[i].setMax(255);
            bars[i].setOnSeekBarChangeListener(this);
            addView(bars[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        setColor(color);
    }

    /**
     * setProgress calls back with fromUser false, so these updates do not rebuild color. The alpha
     * of newColor is kept in color until the user moves a slider.
     */
    public void setColor(int newColor) {
        color = newColor;
        bars[0].setProgress(Color.red(color));
        bars[1].setProgress(Color.green(color));
        bars[2].setProgress(Color.blue(color));
        // The swatch is forced opaque, so a translucent input still shows its full-strength RGB.
        swatch.setBackgroundColor(color | 0xFF000000);
    }

    public int getColor() {
        return color;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags rebuild color. Color.rgb makes it opaque; for example, sliders at 255,
        // 128, 0 give 0xFFFF8000.
        if (fromUser) {
            color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
            swatch.setBackgroundColor(color);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
