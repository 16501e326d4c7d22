/*
 * Stand-in for kotlinx.coroutines.internal.ClassValueCtorCache$cache$1 (kotlinx-coroutines), written
 * from the project's callers: the per-class cache of exception copiers. get(type) gives a function that
 * makes a new exception of that type from a given one (its message, with the given one as cause); the
 * function gives null when the type has no usable public constructor.
 */
package kotlinx.coroutines.internal;

import java.lang.reflect.Constructor;
import java.util.function.Function;

public final class ClassValueCtorCache$cache$1 extends ClassValue<Function<Throwable, Throwable>> {

    @Override
    protected Function<Throwable, Throwable> computeValue(final Class<?> type) {
        return new Function<Throwable, Throwable>() {
            @Override
            public Throwable apply(Throwable e) {
                try {
                    for (Constructor<?> constructor : type.getConstructors()) {
                        Class<?>[] parameters = constructor.getParameterTypes();
                        if (parameters.length == 2 && parameters[0] == String.class && parameters[1] == Throwable.class) {
                            return (Throwable) constructor.newInstance(e.getMessage(), e);
                        }
                    }
                    for (Constructor<?> constructor : type.getConstructors()) {
                        Class<?>[] parameters = constructor.getParameterTypes();
                        if (parameters.length == 1 && parameters[0] == String.class) {
                            return ((Throwable) constructor.newInstance(e.getMessage())).initCause(e);
                        } else if (parameters.length == 1 && parameters[0] == Throwable.class) {
                            return (Throwable) constructor.newInstance(e);
                        } else if (parameters.length == 0) {
                            return ((Throwable) constructor.newInstance()).initCause(e);
                        }
                    }
                } catch (ReflectiveOperationException | ClassCastException | IllegalStateException ignored) {
                    // no copy can be made
                }
                return null;
            }
        };
    }
}
