package skin.support;

import android.content.Context;

/**
 * Stand-in for the skin-support library: init keeps one manager for the application; no skin is
 * ever loaded, so views keep the app's own resources.
 */
public class SkinCompatManager {

    private static SkinCompatManager instance;

    private final Context context;

    private SkinCompatManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SkinCompatManager init(Context context) {
        if (instance == null) {
            instance = new SkinCompatManager(context);
        }
        return instance;
    }
}
