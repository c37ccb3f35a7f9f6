/*
 * Builds a Typeface for one font family by calling Typeface's declared
 * createFromFamiliesWithDefault through reflection. findCreateMethod looks up that method from the
 * family element class, and createTypeface invokes the inherited familyMethod with a one-element
 * array of arrayElementType.
 */
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class FamilyTypefaceReflection extends TypefaceBase {
    @Override
    public final Method findCreateMethod(Class cls) throws NoSuchMethodException {
        // The one-slot array exists only so its class can be read, because the method's first
        // parameter is an array of cls.
        Object instance = Array.newInstance((Class<?>) cls, 1);
        Class<?> clsGetClass = instance.getClass();
        Class cls2 = Integer.TYPE;
        Method declaredMethod = Typeface.class.getDeclaredMethod("createFromFamiliesWithDefault", clsGetClass, String.class, cls2, cls2);
        // Lets invoke reach the method even when it is not public.
        declaredMethod.setAccessible(true);
        return declaredMethod;
    }

    public FamilyTypefaceReflection() {
    }

    @Override
    public final Typeface createTypeface(Object family) {
        try {
            Object array = Array.newInstance(arrayElementType, 1);
            Array.set(array, 0, family);
            // The receiver is null because the method is static.
            return (Typeface) familyMethod.invoke(null, array, "sans-serif", -1, -1);
        } catch (IllegalAccessException | InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }
}
