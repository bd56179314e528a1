/*
 * Returns the requested ViewModel by calling, through reflection, its constructor with a single
 * String parameter and passing the stored value, which may be null; setAccessible lets that
 * constructor be private.
 */
package com.quavetia.app.transfer.utils;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Constructor;

/**
 * Creates a view model through its constructor taking one String (a session id).
 */
public class ModelFactoryString implements ViewModelProvider.Factory {

    public final String value;

    public ModelFactoryString(String value) {
        this.value = value;
    }

    @Override
    public <T extends ViewModel> T create(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor(String.class);
            constructor.setAccessible(true);
            return constructor.newInstance(value);
        } catch (ReflectiveOperationException e) {
            // Any reflective failure, including a constructor that throws, surfaces as an
            // unchecked exception.
            throw new RuntimeException("Cannot create an instance of " + modelClass, e);
        }
    }
}
