package measurement.internal;

/**
 * A component of the container, which creates it.
 */
public final class EventReporter extends BaseComponent {
    EventReporter(MeasurementContainer measurementContainer) {
        super(measurementContainer);
    }
}
