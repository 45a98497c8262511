/*
 * Builds binder instances by reflection from the binder class that BinderRegistry reports for a
 * view type. A public constructor taking a Context is tried first, then a public no-argument
 * constructor. Each constructor that is found is cached per view type, so later calls skip the
 * lookup. Construction errors are printed and give null, which NuwaAdapter replaces with an
 * EmptyItemBinder. destory empties both caches.
 */
package com.youku.pad.planet.nuwa;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class ReflectItemViewFactory implements ItemViewFactory {
    private BinderRegistry registry;
    private final SparseArray<Constructor<? extends INuwaItemBinder>> constructorWithContextCache = new SparseArray<>();
    private final SparseArray<Constructor<? extends INuwaItemBinder>> defaultConstructorCache = new SparseArray<>();
    private Class<?>[] constructorParamTypes = new Class[]{Context.class};
    /**
     * One argument array is shared across calls. It is reset to null only after a successful
     * Context construction, so the Context is not held past that call.
     */
    private Object[] mConstructorArgs = new Object[1];

    public ReflectItemViewFactory(BinderRegistry registry) {

        this.registry = registry;
    }

    @Override
    public void destory() {
        defaultConstructorCache.clear();
        constructorWithContextCache.clear();
    }

    @Override
    public INuwaItemBinder createItemView(Context context, int viewType) {

        INuwaItemBinder result = null;

        // Prefer a constructor taking a Context, fall back to the no-arg one
        Constructor<? extends INuwaItemBinder> constructorWithContext = constructorWithContextCache.get(viewType);
        // A missing Context constructor is not cached, so the lookup runs again on every call for
        // that view type.
        if (constructorWithContext == null) {
            try {
                // Unknown view types resolve to EmptyItemBinder through DEFAULT_INFO.
                Class<? extends INuwaItemBinder> binderClass = registry.getBinderClass(viewType);
                constructorWithContext = binderClass.getConstructor(constructorParamTypes);
                constructorWithContextCache.put(viewType, constructorWithContext);
            } catch (NoSuchMethodException e) {
            }
        }

        if (constructorWithContext != null) {
            try {
                Object[] args = mConstructorArgs;
                args[0] = context;
                constructorWithContext.setAccessible(true);
                result = constructorWithContext.newInstance(mConstructorArgs);
                mConstructorArgs[0] = null;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        Constructor<? extends INuwaItemBinder> defaultConstructor = defaultConstructorCache.get(viewType);
        // The no-argument path runs only when the Context constructor is missing or failed. A
        // failed lookup here is printed and, again, not cached.
        if (defaultConstructor == null && result == null) {
            try {
                defaultConstructor = registry.getBinderClass(viewType).getConstructor();
                defaultConstructorCache.put(viewType, defaultConstructor);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        if (defaultConstructor != null && result == null) {
            try {
                defaultConstructor.setAccessible(true);
                result = defaultConstructor.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
        return result;

    }
}
