/*
 * Holds a component configuration and a task scheduler, both set once at construction: the default
 * configuration and whatever SchedulerProvider.create() returns.
 */
package unnamed;

public final class ComponentHolder {
    public static final ComponentHolderCompanion Companion = new ComponentHolderCompanion();
    public final ComponentConfig config;
    public final TaskScheduler scheduler;

    public ComponentHolder() {
        DefaultComponentConfig config = ComponentConfig.DEFAULT;
        this.scheduler = SchedulerProvider.create();
        this.config = config;
    }
}
