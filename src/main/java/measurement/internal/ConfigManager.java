package measurement.internal;

/**
 * A component of the container, which creates it.
 */
public final class ConfigManager extends BaseComponent {
    ConfigManager(MeasurementContainer measurementContainer) {
        super(measurementContainer);
    }
}
