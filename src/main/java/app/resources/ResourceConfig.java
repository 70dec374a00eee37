/*
 * Holds fixed integer layout tables as public static arrays and loads a few localized strings into
 * static fields when an instance is built. The arrays are ready as soon as the class loads.
 * nameText, drawOverText, serviceOpenText, audioOkText and micPermissionTexts stay null until the
 * constructor runs, and each later construction overwrites them for every reader. The instance
 * keeps Resources only to serve getString.
 */
package app.resources;

import android.content.res.Resources;

import com.game.wifitalkie2.R;

public class ResourceConfig {
    /**
     * final fixes only the array reference; the elements stay writable, so a change made by any
     * caller is seen everywhere these shared tables are read.
     */
    public final static int[] framePosition = new int[]{20, 40};

    public final static int[] stripPosition = new int[]{50, 360};

    public final static int[] stripBounds = new int[]{0, 0, 300, 300};

    public final static int[] tileLayout = new int[]{50, 75, 210, 10};

    public final static int[] stripClip = new int[]{5, 60, 290, 230};

    public final static int[] playPosition = new int[]{390, 450};

    public final static int[] playBounds = new int[]{0, 0, 490, 100};

    public final static int[] replayPosition = new int[]{1040, 620};

    public final static int[] replayBounds = new int[]{0, 0, 100, 115};

    public final static int[] facebookPosition = new int[]{915, 500};

    public final static int[] facebookBounds = new int[]{0, 0, 350, 100};

    public final static int[] youtubePosition = new int[]{915, 360};

    public final static int[] youtubeBounds = new int[]{0, 0, 350, 100};

    public final static int[] versionPosition = new int[]{1270, 710};

    /**
     * These numbers all fall in the range 18 to 35, the tags for which DrawableLoader.getDrawable
     * loads cm_ images.
     */
    public final static int[] tileImages = new int[]{23, 24, 25, 18, 26, 27, 28, 29, 30, 31, 32, 20, 33, 21, 19, 22, 34, 35};

    public final static int[] spinnerOrbit = new int[]{0, 0, 70};

    /**
     * The same eight numbers, 15 down to 8, are the PaintCache tags whose paints fade by 30 per
     * step.
     */
    public final static int[] spinnerStyles = new int[]{15, 14, 13, 12, 11, 10, 9, 8};

    public final static int[] openPosition = new int[]{440, 360};

    public final static int[] openBounds = new int[]{0, 0, 400, 150};

    public final static int[] cancelPosition = new int[]{170, 520};

    public final static int[] cancelBounds = new int[]{0, 0, 400, 150};

    public final static int[] okPosition = new int[]{750, 520};

    public final static int[] okBounds = new int[]{0, 0, 400, 150};

    public final static int[] drawOverPosition = new int[]{640, 175};

    public final static int[] spinnerPosition = new int[]{640, 400};

    public final static int[] serviceOpenPosition = new int[]{640, 175};

    public final static int[] audioOkPosition = new int[]{640, 105};

    public final static int[] namePosition = new int[]{620, 370};

    public final static int[] nameButtonPosition = new int[]{330, 360};

    public final static int[] nameButtonBounds = new int[]{0, 0, 230, 100};

    public final static int[] colorButtonPosition = new int[]{330, 200};

    public final static int[] colorButtonBounds = new int[]{0, 0, 230, 100};

    public final static int[] helpButtonPosition = new int[]{700, 200};

    public final static int[] helpButtonBounds = new int[]{0, 0, 100, 100};

    /**
     * Two entries, while micPermissionTexts comes from a resource array whose length the code
     * never checks against this one.
     */
    public final static int[][] micPermissionPositions = new int[][]{{640, 300}, {640, 450}};
    public static String nameText;
    public static String drawOverText;
    public static String serviceOpenText;
    public static String audioOkText;
    public static String[] micPermissionTexts;
    public Resources resources;
    public ResourceConfig(Resources resources)
    {
        // Must be assigned before the getString calls below, since getString reads this field.
        this.resources = resources;
        nameText = getString(R.string.name);
        drawOverText = getString(R.string.draw_over);
        serviceOpenText = getString(R.string.service_open);
        audioOkText = getString(R.string.audio_ok);
        // Read straight from resources rather than through getString, which only handles single
        // strings.
        micPermissionTexts = this.resources.getStringArray(R.array.mic_permission);
    }

    public String getString(int id)
    {
        return resources.getString(id);
    }
}
