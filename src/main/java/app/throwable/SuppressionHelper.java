/*
 * Adds one Throwable to another as a suppressed exception through reflection, and also hands out a
 * default Random. The Throwable methods are looked up once, in a nested holder's static
 * initializer, which runs the first time addSuppressed reads its field. When the running Throwable
 * has no public addSuppressed(Throwable), the call does nothing. Any error raised during the call
 * is rethrown as the same object, with no wrapping.
 */
package app.throwable;


import java.lang.reflect.Method;

import kotlin.collections.ArraysKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.random.FallbackThreadLocalRandom;
import kotlin.random.Random;

public abstract class SuppressionHelper {

    // Looks up Throwable's suppression methods through reflection
    private static final class SuppressionReflection {

        public static final SuppressionReflection instance = new SuppressionReflection();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            // getMethods returns only public methods, inherited ones included, so both searches
            // below scan the same array.
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            int length = methods.length;

            Method found = null;
            for (int index = 0; index < length; ++index) {
                Method candidate = methods[index];
                if (Intrinsics.areEqual((Object) candidate.getName(), (Object) "addSuppressed")) {
                    Class[] parameterTypes = candidate.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");

                    // singleOrNull returns null unless there is exactly one parameter, so this
                    // matches only the one-argument overload whose parameter type is Throwable.
                    if (Intrinsics.areEqual(ArraysKt.singleOrNull((Object[]) parameterTypes), (Object) Throwable.class)) {
                        found = candidate;
                        break;
                    }
                }
            }

            // Stays null when no overload matched, which makes addSuppressed a no-op.
            addSuppressedMethod = found;

            Method getSuppressed = null;
            // Takes the first method named getSuppressed without checking its parameters.
            for (Method method : methods) {
                if (Intrinsics.areEqual((Object) method.getName(), (Object) "getSuppressed")) {
                    getSuppressed = method;
                    break;
                }
            }

            getSuppressedMethod = getSuppressed;
        }
    }

    public void addSuppressed(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = SuppressionHelper.SuppressionReflection.addSuppressedMethod;
            // A null method means the lookup found nothing, so the call is silently skipped.
            if (method != null) {
                method.invoke(cause, exception);
            }
        } catch (Throwable thrown) {
            // Everything from the null checks or invoke arrives here, including an
            // InvocationTargetException that wraps an error raised by addSuppressed itself, and it
            // propagates unchanged. The throw keyword only satisfies the compiler, because rethrow
            // never returns.
            throw rethrow(thrown);
        }
    }

    /**
     * Builds a new instance on every call.
     */
    public Random defaultPlatformRandom() {
        return new FallbackThreadLocalRandom();
    }

    // Rethrows any throwable without wrapping it, checked or not
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        // T is erased, so the cast is not checked at run time and the original object is thrown.
        // Checked exceptions also escape without being declared.
        throw (T) throwable;
    }
}
