/*
 * Fills the injectable fields of the app's background services from an AppComponent. Calls go
 * builder(), then appComponent(...), then build(). The resulting injector keeps the component and,
 * on each inject call, assigns that service's fields one by one from the component's getters. Each
 * result is checked for null. A getter that returns null therefore stops the injection with an
 * exception, after the earlier fields have already been written.
 */
package di;

import app.di.AppComponent;
import app.di.ServiceInjector;
import com.obnenor.unicorn.service.AppGoInBackService;
import com.obnenor.unicorn.service.GameNotificationService;
import com.obnenor.unicorn.service.NewRewordedArtService;
import com.obnenor.unicorn.service.SchedulerService;
import com.obnenor.unicorn.service.SchedulerServiceInjector;
import com.obnenor.unicorn.service.UCFirebaseMessagingService;
import com.obnenor.unicorn.service.UncoloredArtService;

import dagger.internal.Preconditions;

/**
 * Builds the ServiceInjector over an AppComponent. It owns no bindings: every field a service
 * receives is read from the AppComponent at injection time.
 */
public final class ServiceInjectorBuilder {
    /**
     * Null until appComponent(...) is called; build() refuses to run while it is still null.
     */
    private AppComponent appComponent;

    /**
     * Private, so builder() is the only way to get one.
     */
    private ServiceInjectorBuilder() {
    }

    public static ServiceInjectorBuilder builder() {
        return new ServiceInjectorBuilder();
    }

    public ServiceInjectorBuilder appComponent(AppComponent appComponent) {
        // Null is rejected here at once, so the check in build() only catches a component that was
        // never set.
        this.appComponent = Preconditions.checkNotNull(appComponent);
        return this;
    }

    /**
     * Throws IllegalStateException if appComponent was never set.
     */
    public ServiceInjector build() {
        Preconditions.checkBuilderRequirement(appComponent, AppComponent.class);
        // Every build() makes a new injector, but all of them read from the same component object.
        return new ServiceInjectorImpl(appComponent);
    }

    /**
     * Creates nothing itself; every field it sets points at whatever the component's getter
     * returns on that call.
     */
    private static final class ServiceInjectorImpl implements ServiceInjector {
        private final AppComponent appComponent;

        private ServiceInjectorImpl(AppComponent appComponent) {
            this.appComponent = appComponent;
        }

        @Override
        public void inject(NewRewordedArtService instance) {
            // Field names differ from the getters: notificationWrapper takes
            // getNotificationHelper, dailyPictureHelper takes getPremiumPictureManager and
            // dataSource takes getPictureRepository.
            instance.notificationWrapper = Preconditions.checkNotNullFromComponent(appComponent.getNotificationHelper());
            instance.rxPreferences = Preconditions.checkNotNullFromComponent(appComponent.getUserPreferences());
            // gandalfRemoteConfig receives the feature config, not the GandalfManager.
            instance.gandalfRemoteConfig = Preconditions.checkNotNullFromComponent(appComponent.getFeatureConfig());
            instance.localNotificationsScheduler = Preconditions.checkNotNullFromComponent(appComponent.getNotificationScheduler());
            instance.dailyPictureHelper = Preconditions.checkNotNullFromComponent(appComponent.getPremiumPictureManager());
            instance.dataSource = Preconditions.checkNotNullFromComponent(appComponent.getPictureRepository());
        }

        @Override
        public void inject(UncoloredArtService instance) {
            instance.notificationWrapper = Preconditions.checkNotNullFromComponent(appComponent.getNotificationHelper());
            instance.localNotificationsScheduler = Preconditions.checkNotNullFromComponent(appComponent.getNotificationScheduler());
            // Here colorStore receives the GandalfManager and appDataModel the PictureRepository.
            instance.colorStore = Preconditions.checkNotNullFromComponent(appComponent.getGandalfManager());
            instance.appDataModel = Preconditions.checkNotNullFromComponent(appComponent.getPictureRepository());
        }

        /**
         * Gets the same preferences, feature config and scheduler as NewRewordedArtService, but no
         * notification or picture fields.
         */
        @Override
        public void inject(AppGoInBackService instance) {
            instance.rxPreferences = Preconditions.checkNotNullFromComponent(appComponent.getUserPreferences());
            instance.gandalfRemoteConfig = Preconditions.checkNotNullFromComponent(appComponent.getFeatureConfig());
            instance.localNotificationsScheduler = Preconditions.checkNotNullFromComponent(appComponent.getNotificationScheduler());
        }

        @Override
        public void inject(UCFirebaseMessagingService instance) {
            // This service receives only the notification helper.
            instance.notificationWrapper = Preconditions.checkNotNullFromComponent(appComponent.getNotificationHelper());
        }

        @Override
        public void inject(GameNotificationService instance) {
            // Same helper, scheduler and picture repository as UncoloredArtService, without the
            // GandalfManager.
            instance.notificationWrapper = Preconditions.checkNotNullFromComponent(appComponent.getNotificationHelper());
            instance.localNotificationsScheduler = Preconditions.checkNotNullFromComponent(appComponent.getNotificationScheduler());
            instance.appDataModel = Preconditions.checkNotNullFromComponent(appComponent.getPictureRepository());
        }

        @Override
        public void inject(SchedulerService instance) {
            // Unlike the other services, fields are set through SchedulerServiceInjector. It gets
            // getNotificationScheduler as a method reference, not as a value, so the component is
            // asked for the scheduler only when that reference is invoked.
            SchedulerServiceInjector.create(appComponent::getNotificationScheduler).injectMembers(instance);
        }
    }
}
