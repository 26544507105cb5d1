/*
 * ServiceConnection that hands the bound service's binder to one waiting caller through a one-slot
 * blocking queue: onServiceConnected puts it in, and awaitBinder takes it out.
 */
package app.advertising;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public final class ServiceBinderFuture implements ServiceConnection {
  public final LinkedBlockingQueue<IBinder> queue = new LinkedBlockingQueue<>(1);
  public boolean ran = false;

  public IBinder awaitBinder() throws InterruptedException {
    // Only one wait is allowed per instance; a second call throws IllegalStateException.
    if (this.ran) {
      throw new IllegalStateException();
    } else {
      this.ran = true;
      // Waits at most 11 seconds and returns null if no binder arrived by then.
      return this.queue.poll(11L, TimeUnit.SECONDS);
    }
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    try {
      // Blocks while the single slot is full; if interrupted, this binder is dropped.
      this.queue.put(binder);
    } catch (InterruptedException e) {
    }

  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
  }
}
