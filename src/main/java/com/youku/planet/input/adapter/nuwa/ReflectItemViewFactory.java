/*
 * Creates binders by reflection from the class that BinderRegistry gives for a view type. It
 * prefers a public constructor that takes a Context and falls back to a public no-argument one.
 * Constructors that are found are cached per view type in two SparseArrays, which destory empties.
 * When neither constructor exists or creating the instance throws, it returns null and the caller
 * picks the fallback.
 */
package com.youku.planet.input.adapter.nuwa;

import android.content.Context;
import android.util.SparseArray;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

final class ReflectItemViewFactory implements ItemViewFactory {
    private BinderRegistry registry;
    /**
     * Cache keyed by view type; a type whose class has no Context constructor is never stored, so
     * that lookup runs again on every call.
     */
    private final SparseArray<Constructor<? extends INuwaItemBinder>> contextConstructors =
            new SparseArray<>();

    private final SparseArray<Constructor<? extends INuwaItemBinder>> defaultConstructors =
            new SparseArray<>();

    private Class<?>[] mConstructorSignature = {Context.class};

    /**
     * Argument array reused across calls; the context is cleared from it after a successful
     * construction so the factory does not keep it referenced.
     */
    private Object[] mConstructorArgs = new Object[1];

    public ReflectItemViewFactory(BinderRegistry registry) {
        this.registry = registry;
    }

    @Override
    public void destory() {
        defaultConstructors.clear();
        contextConstructors.clear();
    }

    @Override
    public INuwaItemBinder createItemView(Context context, int viewType) {
        Constructor<? extends INuwaItemBinder> constructor;
        INuwaItemBinder itemViewBinder = null;
        // 先检索带 Context 参数的构造方法，是否有缓存
        constructor = contextConstructors.get(viewType);
        if (constructor == null) {
            try {
                constructor = registry.getBinderClass(viewType)
                        .getConstructor(mConstructorSignature);
                contextConstructors.put(viewType, constructor);
            } catch (NoSuchMethodException e) {
            }
        }

        // A constructor that throws is printed and skipped, and creation moves on to the
        // no-argument path.
        if (constructor != null) {
            try {
                mConstructorArgs[0] = context;
                Object[] args = mConstructorArgs;
                constructor.setAccessible(true);
                itemViewBinder = constructor.newInstance(args);
                mConstructorArgs[0] = null;
                return itemViewBinder;
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }


        //检索无参的构造方法，就算没找到，也不管了
        constructor = defaultConstructors.get(viewType);
        // itemViewBinder is still null here, since a successful Context construction has already
        // returned.
        if (constructor == null && itemViewBinder == null) {
            try {
                constructor = registry.getBinderClass(viewType).getConstructor();
                defaultConstructors.put(viewType, constructor);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }

        if (constructor != null && itemViewBinder == null) {
            try {
                constructor.setAccessible(true);
                itemViewBinder = constructor.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

        return itemViewBinder;
    }

}
