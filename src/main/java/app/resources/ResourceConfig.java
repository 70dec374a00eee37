package app.resources;

import android.content.res.Resources;

import com.game.wifitalkie2.R;

/**
 * The arrays are final, but their elements are not; writing to one changes it for every reader.
 */
public class ResourceConfig {
    public final static int[] iconSize = new int[]{20, 40};

    public final static int[] panelSize = new int[]{50, 360};

    public final static int[] panelRect = new int[]{0, 0, 300, 300};

    public final static int[] labelRect = new int[]{50, 75, 210, 10};

    public final static int[] boxRect = new int[]{5, 60, 290, 230};

    public final static int[] barSize = new int[]{390, 450};

    public final static int[] headerRect = new int[]{0, 0, 490, 100};

    public final static int[] screenSize = new int[]{1040, 620};

    public final static int[] closeRect = new int[]{0, 0, 100, 115};

    public final static int[] dialogSize = new int[]{915, 500};

    public final static int[] titleRect = new int[]{0, 0, 350, 100};

    public final static int[] sheetSize = new int[]{915, 360};

    public final static int[] footerRect = new int[]{0, 0, 350, 100};

    public final static int[] canvasSize = new int[]{1270, 710};

    /**
     * Holds each value from 18 to 35 exactly once.
     */
    public final static int[] cardOrder = new int[]{23, 24, 25, 18, 26, 27, 28, 29, 30, 31, 32, 20, 33, 21, 19, 22, 34, 35};

    public final static int[] insetValues = new int[]{0, 0, 70};

    public final static int[] reverseCardOrder = new int[]{15, 14, 13, 12, 11, 10, 9, 8};

    public final static int[] tileSize = new int[]{440, 360};

    public final static int[] tileRect = new int[]{0, 0, 400, 150};

    public final static int[] menuSize = new int[]{170, 520};

    public final static int[] menuRect = new int[]{0, 0, 400, 150};

    public final static int[] boardSize = new int[]{750, 520};

    public final static int[] boardRect = new int[]{0, 0, 400, 150};

    public final static int[] popupSize = new int[]{640, 175};

    public final static int[] largePopupSize = new int[]{640, 400};

    public final static int[] alertSize = new int[]{640, 175};

    public final static int[] messageSize = new int[]{640, 105};

    public final static int[] chatSize = new int[]{620, 370};

    public final static int[] keypadSize = new int[]{330, 360};

    public final static int[] keypadRect = new int[]{0, 0, 230, 100};

    public final static int[] listSize = new int[]{330, 200};

    public final static int[] listRect = new int[]{0, 0, 230, 100};

    public final static int[] previewSize = new int[]{700, 200};

    public final static int[] previewRect = new int[]{0, 0, 100, 100};

    public final static int[][] layoutSizes = new int[][]{{640, 300}, {640, 450}};
    /**
     * These texts are static yet set only by the constructor. They stay null until a
     * ResourceConfig is built, and each new instance overwrites them for all users.
     */
    public static String nameText;
    public static String drawOverText;
    public static String serviceOpenText;
    public static String audioOkText;
    public static String[] micPermissionTexts;
    public Resources resources;
    public ResourceConfig(Resources resources)
    {
        // Must be assigned before the getString calls below, which read it.
        this.resources = resources;
        nameText = getString(R.string.name);
        drawOverText = getString(R.string.draw_over);
        serviceOpenText = getString(R.string.service_open);
        audioOkText = getString(R.string.audio_ok);
        micPermissionTexts = this.resources.getStringArray(R.array.mic_permission);
    }

    /**
     * Resources.getString throws Resources.NotFoundException for an id it does not hold.
     */
    public String getString(int id)
    {
        return resources.getString(id);
    }
}
