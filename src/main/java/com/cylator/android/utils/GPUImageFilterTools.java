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
        I_NASHVILLE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII,
        CONTRAST, BRIGHTNESS, SEPIA, VIGNETTE, TONE_CURVE, LOOKUP_AMATORKA
    }

    /**
     * Names and types in the order they were added; the same index in both lists.
     */
    public static class FilterList {
        public List<String> names = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(String name, FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case I_1977:
                return group(new GPUImageSaturationFilter(1.3f), new GPUImageRGBFilter(1.1f, 0.95f, 1.05f), new GPUImageBrightnessFilter(0.05f));
            case I_AMARO:
                return group(new GPUImageBrightnessFilter(0.1f), new GPUImageContrastFilter(1.1f), vignette());
            case I_BRANNAN:
                return group(new GPUImageSepiaFilter(0.4f), new GPUImageContrastFilter(1.3f));
            case I_EARLYBIRD:
                return group(new GPUImageSepiaFilter(0.3f), new GPUImageContrastFilter(1.1f), vignette());
            case I_HEFE:
                return group(new GPUImageContrastFilter(1.3f), new GPUImageSaturationFilter(1.3f), vignette());
            case I_HUDSON:
                return group(new GPUImageWhiteBalanceFilter(4500f, 0f), new GPUImageContrastFilter(1.2f), new GPUImageBrightnessFilter(0.05f));
            case I_INKWELL:
                return group(new GPUImageGrayscaleFilter(), new GPUImageContrastFilter(1.2f));
            case I_LOMO:
                return group(new GPUImageSaturationFilter(1.4f), new GPUImageContrastFilter(1.3f), vignette());
            case I_LORDKELVIN:
                return group(new GPUImageRGBFilter(1.2f, 1.0f, 0.8f), new GPUImageContrastFilter(1.1f));
            case I_NASHVILLE:
                return group(new GPUImageRGBFilter(1.1f, 1.0f, 0.85f), new GPUImageContrastFilter(0.9f), new GPUImageBrightnessFilter(0.05f));
            case I_SIERRA:
                return group(new GPUImageContrastFilter(0.9f), new GPUImageSaturationFilter(0.8f), vignette());
            case I_SUTRO:
                return group(new GPUImageSepiaFilter(0.3f), new GPUImageSaturationFilter(0.7f), new GPUImageBrightnessFilter(-0.05f), vignette());
            case I_TOASTER:
                return group(new GPUImageWhiteBalanceFilter(6500f, 0f), new GPUImageContrastFilter(1.3f), vignette());
            case I_VALENCIA:
                return group(new GPUImageWhiteBalanceFilter(5800f, 0f), new GPUImageSaturationFilter(1.1f), new GPUImageContrastFilter(1.08f));
            case I_WALDEN:
                return group(new GPUImageBrightnessFilter(0.1f), new GPUImageRGBFilter(1.0f, 1.05f, 0.85f), new GPUImageSaturationFilter(0.9f));
            case I_XPROII:
                return group(new GPUImageContrastFilter(1.4f), new GPUImageSaturationFilter(1.2f), vignette());
            case CONTRAST:
                return new GPUImageContrastFilter(2.0f);
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter(0.2f);
            case SEPIA:
                return new GPUImageSepiaFilter();
            case VIGNETTE:
                return vignette();
            case TONE_CURVE:
                GPUImageToneCurveFilter toneCurve = new GPUImageToneCurveFilter();
                toneCurve.setRgbCompositeControlPoints(new PointF[]{new PointF(0f, 0f), new PointF(0.25f, 0.2f),
                        new PointF(0.75f, 0.8f), new PointF(1f, 1f)});
                return toneCurve;
            case LOOKUP_AMATORKA:
                GPUImageLookupFilter lookup = new GPUImageLookupFilter();
                int lookupId = context.getResources().getIdentifier("lookup_amatorka", "drawable", context.getPackageName());
                lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), lookupId));
                return lookup;
            default:
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    private static GPUImageFilter vignette() {
        return new GPUImageVignetteFilter(new PointF(0.5f, 0.5f), new float[]{0f, 0f, 0f}, 0.3f, 0.75f);
    }

    private static GPUImageFilter group(GPUImageFilter... filters) {
        return new GPUImageFilterGroup(Arrays.asList(filters));
    }
}
