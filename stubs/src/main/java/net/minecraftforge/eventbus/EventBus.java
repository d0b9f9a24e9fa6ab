// Stand-in for Forge's event bus implementation (plain host for the mod): priorities, cancelling, typed listeners.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private static final Pattern CAST = Pattern.compile("cannot be cast to (?:class )?([\\w.$]+)");

    private final String name;
    private final List<Listener> listeners = new ArrayList<>();
    private int order;

    public EventBus(String name) {
        this.name = name;
    }

    private final class Listener {
        final EventPriority priority;
        final boolean receiveCanceled;
        /** Null while unknown (a lambda given to addListener); learnt on the first mismatch. */
        Class<?> type;
        final Consumer<Event> call;
        final int seq = order++;
        final Object source;

        Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> call, Object source) {
            this.priority = priority;
            this.receiveCanceled = receiveCanceled;
            this.type = type;
            this.call = call;
            this.source = source;
        }
    }

    @Override
    public void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        Method[] methods = owner.getDeclaredMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName).thenComparing(Method::toString));
        for (Method m : methods) {
            SubscribeEvent sub = m.getAnnotation(SubscribeEvent.class);
            if (sub == null || Modifier.isStatic(m.getModifiers()) != statics) continue;
            Class<?>[] params = m.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0]))
                throw new IllegalArgumentException("Method " + m + " has @SubscribeEvent but does not take one Event");
            m.setAccessible(true);
            Object receiver = statics ? null : target;
            add(new Listener(sub.priority(), sub.receiveCanceled(), params[0], e -> invoke(m, receiver, e), m));
        }
    }

    private static void invoke(Method m, Object receiver, Event e) {
        try {
            m.invoke(receiver, e);
        } catch (InvocationTargetException ex) {
            Throwable cause = ex.getCause();
            if (cause instanceof RuntimeException r) throw r;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (IllegalAccessException ex) {
            throw new RuntimeException(ex);
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> consumer) {
        addListener(EventPriority.NORMAL, consumer);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> consumer) {
        // The event type is left null here, unlike Forge, which reads it from the lambda's generic
        // type when the listener is added.
        add(new Listener(priority, false, null, erase(consumer), consumer));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCancelled, Class<T> eventType, Consumer<T> consumer) {
        add(new Listener(priority, receiveCancelled, eventType, erase(consumer), consumer));
    }

    @SuppressWarnings("unchecked")
    private static <T extends Event> Consumer<Event> erase(Consumer<T> consumer) {
        return (Consumer<Event>) (Consumer<?>) consumer;
    }

    private synchronized void add(Listener l) {
        listeners.add(l);
        listeners.sort(Comparator.<Listener, EventPriority>comparing(x -> x.priority).thenComparingInt(x -> x.seq));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> now;
        synchronized (this) {
            now = new ArrayList<>(listeners);
        }
        for (Listener l : now) {
            if (l.type != null && !l.type.isInstance(event)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null) {
                l.call.accept(event);
                continue;
            }
            // A plain lambda: its event type is erased, so it is learnt from the cast the lambda
            // makes on a wrong event (that cast is the first thing the lambda does).
            try {
                // Until its type is learnt, a plain lambda is handed every event that passes the
                // cancel check, so a lambda that does work before its cast can run on events of
                // the wrong type.
                l.call.accept(event);
            } catch (ClassCastException ex) {
                Class<?> learnt = castTarget(ex, l);
                if (learnt == null) throw ex;
                l.type = learnt;
            }
        }
        return event.isCanceled();
    }

    /** The listener's own type when the exception is the lambda's argument cast, else null. */
    private static Class<?> castTarget(ClassCastException ex, Listener l) {
        StackTraceElement[] trace = ex.getStackTrace();
        if (trace.length == 0) return null;
        String top = trace[0].getClassName();
        boolean fromLambda = top.equals(EventBus.class.getName()) || top.startsWith(l.source.getClass().getName().split("/")[0]);
        if (!fromLambda || ex.getMessage() == null) return null;
        Matcher m = CAST.matcher(ex.getMessage());
        if (!m.find()) return null;
        try {
            Class<?> type = Class.forName(m.group(1), false, l.source.getClass().getClassLoader());
            return Event.class.isAssignableFrom(type) ? type : null;
        } catch (ClassNotFoundException | LinkageError e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return "EventBus[" + name + "]";
    }
}
