/*
 * Maps animation progress t to 1 − e^(−t/amplitude)·cos(frequency·t), so output starts at 0 (t=0
 * gives −1·1·1+1) and swings around 1 with shrinking overshoots, producing a bounce.
 */
package com.fentarix.nonograms.picross.griddlers.games.helper;

import android.view.animation.Interpolator;

public class MyBounceInterpolator implements Interpolator {
    private double mAmplitude;
    private double mFrequency;

    public MyBounceInterpolator(double amplitude, double frequency) {
        mAmplitude = amplitude;
        mFrequency = frequency;
    }

    @Override
    public float getInterpolation(float time) {
        return (float) (-1 * Math.pow(Math.E, -time/ mAmplitude) *
                Math.cos(mFrequency * time) + 1);
    }
}
