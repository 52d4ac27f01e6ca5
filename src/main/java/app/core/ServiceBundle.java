/*
 * Groups the providers, bundle data and cache a service uses. Closing the bundle gets a client
 * from clientProvider, casts it to ServiceClient and closes it; the other fields are left
 * untouched.
 */
package app.core;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.Executor;

public final class ServiceBundle implements Closeable, AutoCloseable {
  public BundleData bundle;
  public Provider<ClientHandle> clientProvider;
  public Provider provider;
  public Provider<ServiceConfig> configProvider;
  public Provider<Executor> executorProvider;
  public Provider<String> urlProvider;
  public CacheStore cache;

  @Override
  public final void close() throws IOException {
    ((ServiceClient) clientProvider.get()).close();
  }
}
