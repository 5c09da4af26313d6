package measurement.internal;

import android.content.Context;

/**
 * Holds the context and creates the components, which reach each other through it.
 */
public class MeasurementContainer {
    public final Context context;
    public EventReporter eventReporter;
    public ConfigManager configManager;
    public AppStore appStore;

    public MeasurementContainer(Context context) {
        this.context = context;
        this.eventReporter = new EventReporter(this);
        this.configManager = new ConfigManager(this);
        this.appStore = new AppStore(this);
    }

    /**
     * Throws when a component is missing, that is when it has not been created.
     */
    public static void checkNotNull(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }
}
