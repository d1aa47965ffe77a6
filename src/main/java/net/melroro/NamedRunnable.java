/*
 * Runs a subclass's execute() with the current thread temporarily renamed to a formatted name.
 */
package net.melroro;

import okhttp3.internal.Util;

/**
 * Runnable implementation which always sets its thread name.
 */
public abstract class NamedRunnable implements Runnable {
  protected final String name;

  public NamedRunnable(String format, Object... args) {
    // The name is formatted once, at construction, not on every run.
    this.name = Util.format(format, args);
  }

  @Override
  public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(name);
    try {
      execute();
    } finally {
      // Restores the previous name even if execute throws, so a reused thread does not keep this
      // task's name.
      Thread.currentThread().setName(oldName);
    }
  }

  protected abstract void execute();
}
