/*
 * Maps each FilterType to a new GPUImage filter for the photo filter screen. The I_* types are
 * groups of stock colour filters built through Look, each case with its own anonymous subclass.
 * The plain types return one stock filter, a tone curve, or a lookup filter whose table is loaded
 * from a drawable. FilterList pairs display names with types for the picker, and
 * createFilterForType turns the picked type into a fresh filter instance on every call.
 */
package com.cylator.android.utils;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageRGBFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToneCurveFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageWhiteBalanceFilter;

/**
 * The photo filters offered after taking a picture. The I_* looks are built from GPUImage's own
 * colour filters (contrast, saturation, tint, sepia, vignette), as GPUImage has no such presets.
 */
public class GPUImageFilterTools {

    public enum FilterType {
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN,
        I_NASHVILLE, I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII,
        CONTRAST, BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA
    }

    /**
     * Names and types in the order they were added; the same index in both lists.
     */
    public static class FilterList {
        public List<String> names = new ArrayList<>();
        /**
         * Kept parallel to names. Both lists are public, so only going through addFilter keeps the
         * same index pointing at a name and its type.
         */
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(String name, FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case I_1977:
                // GPUImageFilterGroup runs its filters in list order, so each look applies its
                // steps left to right. Here that is more saturation, then per-channel gains of red
                // 1.1, green 0.95 and blue 1.05, then a slight brightening.
                return new Look(new GPUImageSaturationFilter(1.3f), new GPUImageRGBFilter(1.1f, 0.95f, 1.05f), new GPUImageBrightnessFilter(0.05f)) { };
            case I_AMARO:
                return new Look(new GPUImageBrightnessFilter(0.1f), new GPUImageContrastFilter(1.1f), vignette()) { };
            case I_BRANNAN:
                return new Look(new GPUImageSepiaFilter(0.4f), new GPUImageContrastFilter(1.3f)) { };
            case I_EARLYBIRD:
                return new Look(new GPUImageSepiaFilter(0.3f), new GPUImageContrastFilter(1.1f), vignette()) { };
            case I_HEFE:
                return new Look(new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.3f), vignette()) { };
            case I_HUDSON:
                // GPUImageWhiteBalanceFilter takes a colour temperature in kelvin and a tint. The
                // looks use 4500, 5800 and 6500 with tint 0.
                return new Look(new GPUImageWhiteBalanceFilter(4500f, 0f), new GPUImageContrastFilter(1.2f), new GPUImageBrightnessFilter(0.05f)) { };
            case I_INKWELL:
                // Grayscale runs first, so the contrast step works on the grey image.
                return new Look(new GPUImageGrayscaleFilter(), new GPUImageContrastFilter(1.2f)) { };
            case I_LOMO:
                return new Look(new GPUImageSaturationFilter(1.4f), new GPUImageContrastFilter(1.3f), vignette()) { };
            case I_LORDKELVIN:
                return new Look(new GPUImageRGBFilter(1.2f, 1.0f, 0.8f), new GPUImageContrastFilter(1.1f)) { };
            case I_NASHVILLE:
                return new Look(new GPUImageRGBFilter(1.1f, 1.0f, 0.85f), new GPUImageContrastFilter(0.9f), new GPUImageBrightnessFilter(0.05f)) { };
            case I_RISE:
                return new Look(new GPUImageBrightnessFilter(0.08f), new GPUImageRGBFilter(1.05f, 1.0f, 0.9f), new GPUImageContrastFilter(0.95f)) { };
            case I_SIERRA:
                // Contrast and saturation values below 1 soften the image instead of strengthening
                // it.
                return new Look(new GPUImageContrastFilter(0.9f), new GPUImageSaturationFilter(0.8f), vignette()) { };
            case I_SUTRO:
                return new Look(new GPUImageSepiaFilter(0.3f), new GPUImageSaturationFilter(0.7f), new GPUImageBrightnessFilter(-0.05f), vignette()) { };
            case I_TOASTER:
                return new Look(new GPUImageWhiteBalanceFilter(6500f, 0f), new GPUImageContrastFilter(1.3f), vignette()) { };
            case I_VALENCIA:
                return new Look(new GPUImageWhiteBalanceFilter(5800f, 0f), new GPUImageSaturationFilter(1.1f), new GPUImageContrastFilter(1.08f)) { };
            case I_WALDEN:
                return new Look(new GPUImageBrightnessFilter(0.1f), new GPUImageRGBFilter(1.0f, 1.05f, 0.85f), new GPUImageSaturationFilter(0.9f)) { };
            case I_XPROII:
                return new Look(new GPUImageContrastFilter(1.4f), new GPUImageSaturationFilter(1.2f), vignette()) { };
            case CONTRAST:
                // A contrast of 1.0 leaves the image unchanged; 2.0 strengthens it strongly.
                return new GPUImageContrastFilter(2.0f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.2f);
            case SEPIA:
                // The no-argument constructor keeps the library's default sepia strength.
                return new GPUImageSepiaFilter();
            case VIGNETTE:
                return vignette();
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                // An S-shaped curve: 0.25 maps to 0.2 and 0.75 maps to 0.8, so shadows get darker
                // and highlights brighter, while pure black and white stay in place.
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.2f),
                        new PointF(0.75f, 0.8f), new PointF(1f, 1f)});
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                // The table is found by name at run time; getIdentifier gives 0 when no drawable
                // of that name exists.
                int lookupId = context.getResources().getIdentifier("lookup_amatorka", "drawable", context.getPackageName());
                // The table bitmap is decoded again on every call.
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), lookupId));
                return lookup;
            default:
                // Reached only for an enum constant that has no case here.
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    private static GPUImageFilter vignette() {
        // Centre in the middle of the image and a black vignette colour; shading starts at 0.3 and
        // is full at 0.75 of the distance from the centre. A new instance is made per call, so no
        // two groups share one vignette object.
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
    }

    /**
     * A look is a group of colour filters. Each case above makes its own (anonymous) subclass, so
     * two looks never share a class: PhotoFilterActivity switches only to a filter of another class.
     */
    private static class Look extends GPUImageFilterGroup {
        Look(GPUImageFilter... filters) {
            super(Arrays.asList(filters));
        }
    }
}
