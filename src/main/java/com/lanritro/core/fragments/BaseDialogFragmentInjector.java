/*
 * Dagger members injector for BaseDialogFragment. Each injectMembers call sets the public
 * repository field to whatever the provider returns.
 */
package com.lanritro.core.fragments;

import dagger.MembersInjector;

import javax.inject.Provider;

import com.lanritro.core.api.ApiRepository;

public final class BaseDialogFragmentInjector implements MembersInjector<BaseDialogFragment> {
  private final Provider<ApiRepository> repositoryProvider;

  public BaseDialogFragmentInjector(Provider<ApiRepository> repositoryProvider) {  
    // This check only runs when Java assertions are enabled; otherwise a null provider is accepted
    // and fails later in injectMembers.
    assert repositoryProvider != null;
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<BaseDialogFragment> create(Provider<ApiRepository> repositoryProvider) {  
      return new BaseDialogFragmentInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(BaseDialogFragment instance) {  
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.repository = repositoryProvider.get();
  }
}
