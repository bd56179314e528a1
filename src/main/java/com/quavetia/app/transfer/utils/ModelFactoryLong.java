/*
 * Returns the requested ViewModel by calling, through reflection, its constructor with a single
 * long parameter and passing the stored value; setAccessible lets that constructor be private.
 */
package com.quavetia.app.transfer.utils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * Creates a view model through its constructor taking one long (a message id).
 */
public class ModelFactoryLong implements ViewModelProvider.Factory {

    public final long value;

    public ModelFactoryLong(long value) {
        this.value = value;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor(long.class);
            constructor.setAccessible(true);
            return constructor.newInstance(value);
        } catch (ReflectiveOperationException e) {
            // A missing constructor or one that throws ends here as an unchecked exception naming
            // the class.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
