/*
 * Resolves class names to Class objects for creating fragments, caching them in a two-level map
 * keyed first by class loader and then by name. loadFragmentClass wraps loadClass. It turns a
 * missing class or a ClassCastException into a FragmentInstantiationException whose message names
 * the class.
 */
package unnamed;

public final class FragmentClassLoader {
   public static final SimpleArrayMap classCache = new SimpleArrayMap(0);
   public final androidx.fragment.app.FragmentManager fragmentManager;

   public FragmentClassLoader(androidx.fragment.app.FragmentManager fragmentManager) {
      this.fragmentManager = fragmentManager;
   }

    public static Class loadClass(String className, ClassLoader loader) throws ClassNotFoundException {
        // Classes are cached per class loader
        SimpleArrayMap classes = (SimpleArrayMap) classCache.get(loader);
        if (classes == null) {
            classes = new SimpleArrayMap(0);
            classCache.put(loader, classes);
        }

        Class clazz = (Class) classes.get(className);
        // On a miss the class is loaded with initialize set to false, so its static initializers
        // do not run here. The result is cached so that later lookups of the same name and loader
        // skip Class.forName.
        if (clazz == null) {
            // Not cached — load via reflection
            Class type = Class.forName(className, false, loader);
            // Cache the result
            classes.put(className, type);
            return type;
        }
        return clazz;
    }

    public static Class loadFragmentClass(String className, ClassLoader loader) {
        try {
            return loadClass(className, loader);
        } catch (ClassNotFoundException e) {
            throw new FragmentInstantiationException(StringHelper.concat("Unable to instantiate fragment ", className, ": make sure class name exists"), e);
        } catch (ClassCastException e) {
            throw new FragmentInstantiationException(StringHelper.concat("Unable to instantiate fragment ", className, ": make sure class is a valid subclass of Fragment"), e);
        }
    }
}
