/*
 * Gives measurement components access to the shared MeasurementContainer: the constructor stores
 * it and passes its context up to ContextHolder.
 */
package measurement.internal;

import common.ContextHolder;

public abstract class BaseComponent extends ContextHolder {
    public final MeasurementContainer container;

    public BaseComponent(MeasurementContainer measurementContainer) {
        super(measurementContainer.context);
        this.container = measurementContainer;
    }

    /**
     * Each getter reads the container field at call time instead of caching it, so it sees
     * whatever the container holds then, and runs MeasurementContainer.checkNotNull on it before
     * returning.
     */
    public final EventReporter getEventReporter() {
        EventReporter eventReporter = this.container.eventReporter;
        MeasurementContainer.checkNotNull(eventReporter);
        return eventReporter;
    }

    public final ConfigManager getConfigManager() {
        ConfigManager configManager = this.container.configManager;
        MeasurementContainer.checkNotNull(configManager);
        return configManager;
    }

    public final AppStore getAppStore() {
        AppStore appStore = this.container.appStore;
        MeasurementContainer.checkNotNull(appStore);
        return appStore;
    }
}
