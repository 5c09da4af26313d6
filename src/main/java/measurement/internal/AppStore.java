package measurement.internal;

/**
 * A component of the container, which creates it.
 */
public final class AppStore extends BaseComponent {
    AppStore(MeasurementContainer measurementContainer) {
        super(measurementContainer);
    }
}
