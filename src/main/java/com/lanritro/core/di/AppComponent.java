/*
 * Declares the injection points for activities, fragments and dialog fragments, each filling an
 * object that already exists.
 */
package com.lanritro.core.di;

import com.lanritro.core.activities.BaseActivity;
import com.lanritro.core.fragments.BaseDialogFragment;
import com.lanritro.core.fragments.BaseFragment;

public interface AppComponent {
    void inject(BaseActivity activity);

    void inject(BaseDialogFragment dialogFragment);

    void inject(BaseFragment fragment);
}
