/*
 * Picks two gradient colors from a bitmap's pixels. extractColors seeds cluster centers (white,
 * black, gray and evenly spaced mid-tone hues) and runs k-means in HSV space, where neutral pixels
 * join only neutral centers and chromatic pixels only chromatic ones. It then sorts the clusters
 * by the share of pixels they cover. findTwoColorIndices walks that sorted list, preferring large
 * or chromatic entries; snapToPalette replaces each pick with the nearest fixed palette entry;
 * adjustPairContrast spreads the pair apart when they are too alike. State lives in method locals
 * plus static palette tables that no method here writes, so calls do not affect each other.
 */
package com.example.gradient_color_extractor;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class GradientColorExtractor {

    /**
     * One cluster: its average ARGB color and the fraction of all pixels assigned to it; since
     * every pixel lands in exactly one cluster, the fractions of a result sum to about 1.
     */
    public static class DominantColorResult {
        public int color;
        public float proportion;

        public DominantColorResult(int color, float proportion) {
            this.color = color;
            this.proportion = proportion;
        }
    }

    /**
     * Holds each stage of the pipeline: the sorted clusters, the two picks after palette snapping,
     * and the same pair after contrast adjustment.
     */
    public static class GradientColorResult {
        public DominantColorResult[] dominantColors;
        public int snappedColor1;
        public int snappedColor2;
        public int adjustedColor1;
        public int adjustedColor2;
    }

    // Palettes in HSV, with saturation and value from 0 to 100
    static float[][] neutralPalette = {
            {0, 0, 25},
            {0, 0, 65}
    };

    /**
     * Chromatic colors are matched against the whole table, including the two grays that also make
     * up neutralPalette; neutral colors are matched only against neutralPalette.
     */
    static float[][] hsvPalette = {
            {0, 0, 25},
            {0, 0, 65},
            {0, 53, 60},
            {0, 53, 80},

            {7, 63, 87},
            {8, 72, 62},
            {8, 67, 74},
            {9, 57, 93},

            {17, 29, 85},
            {19, 63, 91},
            {22, 23, 47},
            {23, 77, 77},

            {26, 69, 48},
            {27, 59, 93},
            {31, 56, 76},
            {31, 78, 90},

            {32, 100, 58},
            {34, 45, 84},
            {36, 17, 73},
            {38, 48, 82},

            {44, 56, 88},
            {52, 98, 77},
            {77, 55, 80},

            {85, 70, 61},
            {86, 63, 75},
            {92, 65, 62},

            {155, 68, 68},
            {178, 76, 76},
            {186, 100, 65},
            {191, 40, 79},
            {192, 64, 83},

            {193, 87, 53},
            {197, 52, 79},
            {199, 36, 72},
            {199, 56, 78},
            {207, 62, 60},
            {211, 26, 54},
            {216, 65, 70},
            {217, 55, 88},
            {225, 45, 73},
            {229, 13, 48},
            {231, 47, 77},

            {262, 52, 65},
            {291, 18, 71},
            {291, 55, 65},
            {315, 23, 77},
            {332, 52, 68},
            {340, 63, 91},
    };

    /**
     * Nine seeds give white, black, gray and six hues 60 degrees apart, with a single k-means
     * pass.
     */
    public static GradientColorResult extract(Bitmap bitmap) {
        return extractColors(bitmap, 9, 1);
    }

    /**
     * Requires iterations of at least one, since cluster results are recorded only on the last
     * pass.
     */
    public static GradientColorResult extractColors(Bitmap bitmap, int numberOfColors, int iterations) {
        GradientColorResult result = new GradientColorResult();

        int[] seedColors = createSeedColors(numberOfColors);
        DominantColorResult[] dominantColors = clusterBitmap(bitmap, seedColors, iterations);

        result.dominantColors = dominantColors;

        // Indices refer to the proportion-sorted array, so index 0 is the largest cluster.
        int[] indices = findTwoColorIndices(result.dominantColors);
        int color1 = result.dominantColors[indices[0]].color;
        int color2 = result.dominantColors[indices[1]].color;

        color1 = snapToPalette(color1);
        color2 = snapToPalette(color2);

        result.snappedColor1 = color1;
        result.snappedColor2 = color2;

        // Contrast is adjusted after snapping, so the bucket tests see palette colors rather than
        // raw averages.
        int[] colors = adjustPairContrast(new int[] {color1, color2});

        result.adjustedColor1 = colors[0];
        result.adjustedColor2 = colors[1];

        return result;
    }

    /**
     * Values below 3 are raised to 3 so the three neutral seeds always fit; the index pair picked
     * later needs at least two entries.
     */
    static int[] createSeedColors(int n) {
        if (n < 3) {
            n = 3;
        }

        int[] colors = new int[n];
        colors[0] = Color.WHITE;
        colors[1] = Color.BLACK;
        colors[2] = Color.GRAY;
        for (int i = 3; i < n; i++) {
            // When n is 3 this loop never runs, so the division by n - 3 is never reached with
            // zero; for n = 9, i = 3..8 gives hues 0, 60, 120, 180, 240, 300 at half saturation
            // and value.
            colors[i] = Color.HSVToColor(new float[]{(i - 3) * (360f / (n - 3)), .5f, .5f});
        }

        return colors;
    }

    static DominantColorResult[] clusterBitmap(Bitmap src, int[] seedColors, int numIterations) {
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        // Copies every pixel row by row with stride equal to the width; memory grows with width
        // times height, and clusterPixels adds a float[3] per pixel on top.
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return clusterPixels(pixels, seedColors, numIterations);
    }

    /**
     * Hue is compared through its angle on the color wheel, so 350 and 10 degrees count as 20
     * degrees apart rather than 340.
     */
    static double weightedHsvDistance(float[] hsv1, float[] hsv2, float[] weights) {
        double[] hXY1 = {Math.cos(Math.toRadians(hsv1[0])), Math.sin(Math.toRadians(hsv1[0]))};
        double[] hXY2 = {Math.cos(Math.toRadians(hsv2[0])), Math.sin(Math.toRadians(hsv2[0]))};

        // Hue distance from the cosine of the angle between both hues, normalized to be between 0 and 1
        double hueContribution = 1 - (1 + (hXY1[0] * hXY2[0] + hXY1[1] * hXY2[1])) * 0.5;

        double satContribution = hsv2[1] - hsv1[1];
        double brightContribution = hsv2[2] - hsv1[2];

        // Weights are rescaled to sum to 3; for {1, .1, .1} the multiplier is 2.5, so hue is
        // scaled by 2.5 and saturation and value by 0.25. For hues 0 and 90 the hue term is 0.5
        // times 2.5, giving 1.5625 squared, while a 0.4 saturation gap adds only 0.01.
        double multiplier = 3.0f / (weights[0] + weights[1] + weights[2]);
        hueContribution *= weights[0] * multiplier;
        satContribution *= weights[1] * multiplier;
        brightContribution *= weights[2] * multiplier;

        return hueContribution * hueContribution +
                satContribution * satContribution +
                brightContribution * brightContribution;
    }

    /**
     * Works on a copy of the seeds so the caller's array is untouched; pixel HSV values are
     * computed once, outside the iteration loop.
     */
    static DominantColorResult[] clusterPixels(int[] pixels, int[] seedColors, int numIterations) {
        int n = seedColors.length;

        DominantColorResult[] dominantColors = new DominantColorResult[n];
        int[] colors = new int[n];
        float[][] colorsHsv = new float[n][];

        for (int i = 0; i < n; i++) {
            colors[i] = seedColors[i];
            colorsHsv[i] = new float[3];
            Color.RGBToHSV(Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]), colorsHsv[i]);
        }

        float[][] pixelsHsv = new float[pixels.length][];
        for (int i = 0; i < pixels.length; i++) {
            pixelsHsv[i] = new float[3];
            Color.RGBToHSV(Color.red(pixels[i]), Color.green(pixels[i]), Color.blue(pixels[i]), pixelsHsv[i]);
        }

        ArrayList[] clusters;

        // This is a basic k-means clustering algorithm operating on HSV space
        for (int iteration = 0; iteration < numIterations; iteration++) {
            clusters = new ArrayList[n];
            for (int i = 0; i < n; i++) {
                clusters[i] = new ArrayList<Integer>();
            }

            for (int j = 0; j < pixelsHsv.length; j++) {
                double bestDistance = Double.MAX_VALUE;
                // If no center shares the pixel's neutral or chromatic class, the pixel falls back
                // to center 0.
                int bestIndex = 0;

                boolean neutral = isNeutral(pixelsHsv[j], 0);
                for (int i = 0; i < colorsHsv.length; i++) {
                    boolean colorNeutral = isNeutral(colorsHsv[i], 0);
                    // Assigns only within the same class, so grays never pull a chromatic center
                    // toward gray, and vice versa.
                    if (!colorNeutral && !neutral || colorNeutral && neutral) {
                        double distance = weightedHsvDistance(pixelsHsv[j], colorsHsv[i], new float[] {1, .1f, .1f});
                        if (distance < bestDistance) {
                            bestDistance = distance;
                            bestIndex = i;
                        }
                    }
                }
                clusters[bestIndex].add(pixels[j]);
            }

            for (int i = 0; i < colorsHsv.length; i++) {
                if (clusters.length > 0) {
                    // The new center is the plain RGB mean; an empty cluster yields 0, whose HSV
                    // is all zeros, so it becomes a neutral black center with proportion 0.
                    colors[i] = averageColor(clusters[i]);
                    Color.RGBToHSV(Color.red(colors[i]), Color.green(colors[i]), Color.blue(colors[i]), colorsHsv[i]);
                }
            }

            // Proportions are taken from the final pass's assignment, before the centers moved,
            // and the loop stops here.
            if (iteration == numIterations - 1) {
                for (int i = 0; i < colorsHsv.length; i++) {
                    dominantColors[i] = new DominantColorResult(colors[i], (float) clusters[i].size() / pixels.length);
                }
                break;
            }
        }

        Arrays.sort(dominantColors, new Comparator() {
            @Override
            public int compare(Object o, Object t1) {
                return compareProportion((DominantColorResult)o, (DominantColorResult)t1);
            }
            public int compareProportion(DominantColorResult call1, DominantColorResult call2)
            {
                // Sorts by descending proportion: for 0.3 and 0.2, compare(0.3, 0.2) gives -10000,
                // so 0.3 comes first. The scaled difference is truncated to int, so gaps under
                // 0.00001 compare as equal.
                return (int)((call2.proportion - call1.proportion) * 100000);
            }
        });

        return dominantColors;
    }

    static int averageColor(List<Integer> colorSet) {
        int red = 0, green = 0, blue = 0;
        for (Integer colorValue : colorSet) {
            int color = colorValue;
            red += Color.red(color);
            green += Color.green(color);
            blue += Color.blue(color);
        }
        // Integer division truncates each channel mean, and Color.rgb sets alpha to 255.
        return colorSet.size() != 0 ? Color.rgb(red / colorSet.size(), green / colorSet.size(), blue / colorSet.size()) : 0;
    }

    //  finds the indices of the two gradient colors in a dominant colors array
    static int[] findTwoColorIndices(DominantColorResult[] colors) {
        int i = findNextIndex(colors, 0);
        // The second search starts right after the first pick; when that pick is already the last
        // index, both calls return it, and the fallback below swaps in index 0 (or index 1 when
        // the pick is 0).
        int j = findNextIndex(colors, i + 1);
        if (i == j) {
            if (i == 0) {
                j = 1;
            } else {
                j = 0;
            }
        }
        return new int[] {i, j};
    }

    /**
     * Takes S and V in the 0 to 1 range: for example, S 0.08 or V 0.12 counts as neutral whatever
     * the hue. Every call here passes diff 0.
     */
    static boolean isNeutral(float[] hsv, double diff) {
        return hsv[1] <= .1f + diff || hsv[2] <= .15f + diff;
    }

    /**
     * Returns the last index for any start at or past the end. Otherwise the start is kept if it
     * covers at least 25% or is chromatic, and a small neutral start may be replaced by a later
     * candidate.
     */
    static int findNextIndex(DominantColorResult[] colors, int i) {
        if (i >= colors.length - 1) {
            // there is nothing later than this
            i = colors.length - 1;
        } else {
            // color1 and color 2 are the first two dominant colors in a row
            // that are either sufficiently non-neutral or sufficiently large

            // a color covering at least 25% is kept as is
            if (colors[i].proportion >= .25f) {
                // leave color
            } else {
                // Reached only for a neutral color below 25%; hsv is reused as scratch space for
                // the later entries.
                int color = colors[i].color;
                float[] hsv = new float[3];
                Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);

                if (isNeutral(hsv, 0)) {
                    // if color1 is neutral, we're not going to accept
                    // a neutral color2; we need a chromatic color

                    for (int j = i + 1; j < colors.length; j++) {
                        color = colors[j].color;
                        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), hsv);

                        // Neutral entries are passed over. The first chromatic entry is taken only
                        // if it covers at least 10%, and in either case the scan ends there.
                        // Example: [gray 0.20, white 0.15, blue 0.12] returns 2.
                        if (!isNeutral(hsv, 0)) {
                            if (colors[j].proportion >= .1f) {
                                // we found an acceptable index
                                i = j;
                            }
                            break;
                        } else if (colors[i].proportion >= .25f) {
                            i = j;
                            break;
                        }
                    }
                } else {
                    // color1 is acceptable
                }
            }
        }
        return i;
    }

    // replaces a given color with the nearest color from a palette
    static int snapToPalette(int color) {

        // This default is always replaced, because the first palette entry's distance beats
        // Double.MAX_VALUE.
        float[] hsv = hsvPalette[0];
        float[] colorHsv = new float[3];
        Color.RGBToHSV(Color.red(color), Color.green(color), Color.blue(color), colorHsv);

        double bestDistance = Double.MAX_VALUE;

        if (isNeutral(colorHsv, 0)) {
            for (int i = 0; i < neutralPalette.length; i++) {
                // Palette S and V are scaled by 0.01 into the 0 to 1 range that Color.RGBToHSV and
                // HSVToColor use.
                float[] mappedHsv = {neutralPalette[i][0], neutralPalette[i][1] * .01f, neutralPalette[i][2] * .01f};

                // Hue is ignored for neutrals, so a gray snaps by saturation and value alone, to V
                // 0.25 or 0.65.
                double distance = Math.pow((mappedHsv[1] - colorHsv[1]), 2) + Math.pow((mappedHsv[2] - colorHsv[2]), 2);

                if (distance < bestDistance) {
                    bestDistance = distance;
                    hsv = mappedHsv;
                }
            }
        } else {
            for (int i = 0; i < hsvPalette.length; i++) {
                float[] mappedHsv = {hsvPalette[i][0], hsvPalette[i][1] * .01f, hsvPalette[i][2] * .01f};

                // Uses the same hue-heavy weights as clustering, so the nearest hue mostly decides
                // the match.
                double distance = weightedHsvDistance(mappedHsv, colorHsv, new float[] {1, .1f, .1f}) * 1.0;

                if (distance < bestDistance) {
                    bestDistance = distance;
                    hsv = mappedHsv;
                }
            }
        }

        return Color.HSVToColor(hsv);
    }

    // Pushes the hues apart when both colors share a 20 degree hue bucket
    // and a 0.1 brightness bucket; spreads equal grays apart in brightness
    static int[] adjustPairContrast(int[] gradientColors) {
        int color1 = gradientColors[0];
        int color2 = gradientColors[1];

        float[] color1hsv = new float[3];
        float[] color2hsv = new float[3];
        Color.RGBToHSV(Color.red(color1), Color.green(color1), Color.blue(color1), color1hsv);
        Color.RGBToHSV(Color.red(color2), Color.green(color2), Color.blue(color2), color2hsv);

        // Only pairs where both colors have some saturation are tested for hue crowding; a pair
        // with one gray and one chromatic color is returned unchanged.
        if (color1hsv[1] > 0 && color2hsv[1] > 0) {
            boolean weakHueContrast = false;
            // Hue buckets are [0,20), [20,40) and so on; 195 and 205 fall in different buckets
            // even though they are 10 degrees apart.
            for (float baseline = 0; baseline < 360; baseline += 20) {
                if (baseline <= color1hsv[0] && baseline + 20 > color1hsv[0]) {
                    // okay, color1 is in this bucket
                    if (baseline <= color2hsv[0] && baseline + 20 > color2hsv[0]) {
                        // color2 is also in this occupied bucket
                        weakHueContrast = true;
                        break;
                    }
                }
            }

            boolean weakLightnessContrast = false;

            // Bucket edges come from repeated float addition of .1f, so they can sit slightly off
            // exact tenths.
            for (float baseline = 0; baseline < 1; baseline += .1f) {
                if (baseline <= color1hsv[2] && baseline + .1f > color1hsv[2]) {
                    // okay, color1 is in this bucket
                    if (baseline <= color2hsv[2] && baseline + .1f > color2hsv[2]) {
                        // color2 is also in this occupied bucket
                        weakLightnessContrast = true;
                        break;
                    }
                }
            }

            // Both tests must hold. Example: hues 200 and 210 with V 0.78 and 0.79 become 170 and
            // 240.
            if (weakHueContrast && weakLightnessContrast) {
                float shift = 30;

                // The higher hue moves up and the lower one down, with wrap into [0,360); with
                // equal hues, color1 moves down and color2 up.
                if (color1hsv[0] > color2hsv[0]) {
                    color1hsv[0] += shift;
                    color2hsv[0] -= shift;

                    if (color1hsv[0] >= 360) {
                        color1hsv[0] -= 360;
                    }
                    if (color2hsv[0] < 0) {
                        color2hsv[0] += 360;
                    }
                } else {
                    color1hsv[0] -= shift;
                    color2hsv[0] += shift;
                    if (color1hsv[0] < 0) {
                        color1hsv[0] += 360;
                    }
                    if (color2hsv[0] >= 360) {
                        color2hsv[0] -= 360;
                    }
                }

                color1 = Color.HSVToColor(color1hsv);
                color2 = Color.HSVToColor(color2hsv);
            }
        } else if (color1hsv[1] == 0 && color2hsv[1] == 0 && color1hsv[2] == color2hsv[2]) {
            // For equal grays: when V is below 0.35, color2 brightens by 0.3 (0.25 becomes 0.55);
            // when V is above 0.55, color1 darkens by 0.3 (0.65 becomes 0.35); otherwise they move
            // 0.15 each way. Grays that differ in value are left as they are.
            if (color1hsv[2] - .1f < 0.25f) {
                color2hsv[2] += .15f * 2;
            } else if (color1hsv[2] + .1f > 0.65f) {
                color1hsv[2] -= .15f * 2;
            } else {
                color1hsv[2] += .15f;
                color2hsv[2] -= .15f;
            }

            // HSVToColor rebuilds opaque colors; the adjusted grays keep saturation 0.
            color1 = Color.HSVToColor(color1hsv);
            color2 = Color.HSVToColor(color2hsv);
        }

        return new int[] {color1, color2};
    }
}
