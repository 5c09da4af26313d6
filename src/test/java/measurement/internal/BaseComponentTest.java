/*
 * Tests that the components a MeasurementContainer creates reach each other through it, and that a
 * getter throws IllegalStateException once the container field it reads is null.
 */
package measurement.internal;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BaseComponentTest {
    @Test
    public void eachComponentReachesItsSiblingsThroughTheContainer() {
        MeasurementContainer container = new MeasurementContainer(RuntimeEnvironment.getApplication());
        // Every component, the event reporter included, must return the container's own instances.
        for (BaseComponent component : new BaseComponent[] {
                container.eventReporter, container.configManager, container.appStore}) {
            assertSame(container.eventReporter, component.getEventReporter());
            assertSame(container.configManager, component.getConfigManager());
            assertSame(container.appStore, component.getAppStore());
        }
    }

    @Test
    public void aMissingComponentThrows() {
        MeasurementContainer container = new MeasurementContainer(RuntimeEnvironment.getApplication());
        EventReporter eventReporter = container.eventReporter;
        // The fields are nulled only after construction, yet the getters still throw, so each call
        // reads the container's current field rather than a reference kept from construction.
        container.eventReporter = null;
        container.configManager = null;
        container.appStore = null;
        assertThrows(IllegalStateException.class, eventReporter::getEventReporter);
        assertThrows(IllegalStateException.class, eventReporter::getConfigManager);
        assertThrows(IllegalStateException.class, eventReporter::getAppStore);
    }
}
