// Stand-in of the host (EventBus, the IEventBus the host makes): our own small bus.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Listeners run by priority (HIGHEST first), in registration order within a priority; a cancelled
 * event skips the listeners that do not receive cancelled events.
 * addListener(Consumer) learns the event type of a lambda or method reference by calling it: the
 * lambda's own cast rejects an event of another type before the listener's body runs, and that
 * answer is kept per event class.
 */
public class EventBus implements IEventBus {
    private final String name;
    private final Map<EventPriority, List<Listener>> listeners = new EnumMap<>(EventPriority.class);

    public EventBus(String name) {
        this.name = name;
        for (EventPriority p : EventPriority.values()) listeners.put(p, new CopyOnWriteArrayList<>());
    }

    /**
     * As Forge does: only public @SubscribeEvent methods count (others are skipped with a warning); a Class registers
     * its static ones, an object its non-static ones, and the wrong kind is an error.
     */
    @Override
    public void register(Object target) {
        boolean isClass = target instanceof Class<?>;
        Class<?> cls = isClass ? (Class<?>) target : target.getClass();
        for (Class<?> c = cls; c != null && c != Object.class; c = isClass ? null : c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
                if (sub == null) continue;
                if (!Modifier.isPublic(m.getModifiers())) {
                    System.err.println("[EventBus " + name + "] skipped non-public @SubscribeEvent method " + m);
                    continue;
                }
                boolean isStatic = Modifier.isStatic(m.getModifiers());
                if (isStatic != isClass) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + (isClass
                            ? " must be static to register the class" : " must not be static to register an instance"));
                }
                if (m.getParameterCount() != 1 || !Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                    throw new IllegalArgumentException("@SubscribeEvent method " + m + " must take exactly one Event");
                }
                m.setAccessible(true); // a public method of a non-public class
                Object receiver = isClass ? null : target;
                @SuppressWarnings("unchecked")
                Class<? extends Event> type = (Class<? extends Event>) m.getParameterTypes()[0];
                add(new Listener(type, sub.receiveCanceled(), e -> invoke(m, receiver, e), m.toString()), sub.priority());
            }
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, false, declaredType(consumer), consumer);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(eventType, receiveCanceled, (Consumer<Event>) consumer, consumer.toString()), priority);
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority p : EventPriority.values()) {
            for (Listener l : listeners.get(p)) {
                if (event.isCanceled() && !l.receiveCanceled) continue;
                l.dispatch(event);
            }
        }
        return event.isCancelable() && event.isCanceled();
    }

    /** How many listeners this bus holds (for a launcher's report). */
    public int listenerCount() {
        int n = 0;
        for (List<Listener> l : listeners.values()) n += l.size();
        return n;
    }

    @Override
    public String toString() {
        return "EventBus[" + name + ", " + listenerCount() + " listeners]";
    }

    private void add(Listener l, EventPriority priority) {
        listeners.get(priority).add(l);
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new IllegalStateException(ex);
        }
    }

    /** A plain class implementing Consumer<E> names E in its accept method; a lambda does not (null: learn by calling). */
    @SuppressWarnings("unchecked")
    private static <T extends Event> Class<T> declaredType(Consumer<T> consumer) {
        Class<?> c = consumer.getClass();
        if (c.isHidden() || c.isSynthetic()) return null;
        for (Method m : c.getMethods()) {
            if (m.getName().equals("accept") && !m.isBridge() && m.getParameterCount() == 1
                    && Event.class.isAssignableFrom(m.getParameterTypes()[0])) {
                return (Class<T>) m.getParameterTypes()[0];
            }
        }
        return null;
    }

    private static final class Listener {
        final Class<? extends Event> type; // null: learnt per event class in 'accepts'
        final boolean receiveCanceled;
        final Consumer<Event> call;
        final String description;
        final Map<Class<?>, Boolean> accepts = new ConcurrentHashMap<>();

        Listener(Class<? extends Event> type, boolean receiveCanceled, Consumer<Event> call, String description) {
            this.type = type;
            this.receiveCanceled = receiveCanceled;
            this.call = call;
            this.description = description;
        }

        void dispatch(Event event) {
            if (type != null) {
                if (type.isInstance(event)) call.accept(event);
                return;
            }
            Boolean known = accepts.get(event.getClass());
            if (known == Boolean.FALSE) return;
            if (known == Boolean.TRUE) {
                call.accept(event);
                return;
            }
            try {
                call.accept(event);
                accepts.put(event.getClass(), Boolean.TRUE);
            } catch (ClassCastException ex) {
                if (castByLambda(ex)) {
                    accepts.put(event.getClass(), Boolean.FALSE);
                    return;
                }
                accepts.put(event.getClass(), Boolean.TRUE);
                throw ex;
            }
        }

        /** The lambda's own cast failed (its frame is hidden, so the top frame is this dispatch, or the lambda class). */
        private boolean castByLambda(ClassCastException ex) {
            StackTraceElement[] st = ex.getStackTrace();
            if (st.length == 0) return false;
            String top = st[0].getClassName();
            return top.equals(Listener.class.getName()) || top.equals(call.getClass().getName())
                    || top.contains("$$Lambda");
        }

        @Override
        public String toString() {
            return description;
        }
    }
}
