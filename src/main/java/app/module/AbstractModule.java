/*
 * Gives modules empty onRegister and onInit hooks for subclasses to override.
 */
package app.module;

public abstract class AbstractModule extends BaseRegistrar implements ModuleLifecycle {

    @Override
    public void onRegister() { }

    public void onInit() { }
}
