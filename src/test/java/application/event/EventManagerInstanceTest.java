/*
 * Tests that the event manager delivers each triggered event to a listener still registered for
 * the event class and skips a listener removed before triggering.
 */
package application.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

import application.event.interfaces.Event;
import application.event.interfaces.GenericEventListener;

public class EventManagerInstanceTest {

    static class Ping implements Event {
    }

    @Test
    public void registeredListenerReceivesATriggeredEventAndAnUnregisteredOneDoesNot() throws Exception {
        EventManagerInstance events = new EventManagerInstance();
        // The count of 2 needs both triggers delivered, and the await allows delivery on another
        // thread for up to five seconds.
        CountDownLatch kept = new CountDownLatch(2);
        AtomicInteger dropped = new AtomicInteger();
        GenericEventListener keptListener = (sender, event) -> kept.countDown();
        GenericEventListener droppedListener = (sender, event) -> dropped.incrementAndGet();
        events.registerEventListener(keptListener, Ping.class);
        events.registerEventListener(droppedListener, Ping.class);
        events.unregisterEventListener(droppedListener, Ping.class);
        events.triggerEvent(this, new Ping());
        events.triggerEvent(this, new Ping());
        assertTrue(kept.await(5, TimeUnit.SECONDS));
        events.shutdown();
        // Checked only after both events reached the kept listener. Zero shows that unregistering
        // removed only the dropped listener.
        assertEquals(0, dropped.get());
    }
}
