// Stand-in for AndroidX's reflective typeface maker: it finds FontFamily and the create method once.
package unnamed;

import android.graphics.Typeface;

import java.lang.reflect.Method;

public abstract class TypefaceBase {
    protected final Class arrayElementType;
    protected final Method familyMethod;

    protected TypefaceBase() {
        try {
            arrayElementType = Class.forName("android.graphics.FontFamily");
            familyMethod = findCreateMethod(arrayElementType);
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            // This throws, whereas AndroidX's reflective typeface implementations log the failure
            // and leave the reflected members null.
            throw new IllegalStateException(e);
        }
    }

    public abstract Method findCreateMethod(Class cls) throws NoSuchMethodException;

    public abstract Typeface createTypeface(Object family);
}
