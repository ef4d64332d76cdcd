/*
 * Gives out the app's repository and injects it into MediaApplication.
 */
package com.lanritro.core.di;

import com.lanritro.core.MediaApplication;
import com.lanritro.core.api.ApiRepository;

public interface ProviderComponent {
    void inject(MediaApplication app);
    ApiRepository getRepository();
}
