package common;

import android.content.Context;

/**
 * Holds the context that it is built with.
 */
public class ContextHolder {
    protected final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
