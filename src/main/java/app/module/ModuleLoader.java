/*
 * Loads a GlideModule by class name through reflection and its no-argument constructor. Any lookup
 * or construction failure is rethrown as an unchecked exception.
 */
package app.module;

import com.bumptech.glide.module.GlideModule;

import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class ModuleLoader {

  public static GlideModule loadModule(String className) {
    Class<?> clazz;

    try {
      clazz = Class.forName(className);

    } catch (ClassNotFoundException e) {
      // An unknown class name becomes an IllegalArgumentException that carries the cause.
      throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
    }

    Object module = null;

    try {
      module = clazz.getDeclaredConstructor().newInstance();
    } catch (InstantiationException e) {
      throwInstantiationError(clazz, e);
    } catch (IllegalAccessException e) {
      throwInstantiationError(clazz, e);
    } catch (NoSuchMethodException e) {
      throwInstantiationError(clazz, e);
    } catch (InvocationTargetException e) {
      throwInstantiationError(clazz, e);
    }
    // A class that builds but does not implement GlideModule ends in a RuntimeException that names
    // the created object.
    if (!(module instanceof GlideModule)) {
      throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
    } else {
      return (GlideModule) module;
    }

  }

  /**
   * Always throws, wrapping the reflective failure with the class in its message.
   */
  public static void throwInstantiationError(Class<?> clazz,
      ReflectiveOperationException e) {
    throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
  }
}
