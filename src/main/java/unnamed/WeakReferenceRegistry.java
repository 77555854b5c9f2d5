/*
 * Keeps weak references to registered objects so that they can still be garbage-collected.
 * register adds an object at most once, matched by identity, and unregister drops it. Both lock on
 * entries, and the identity scan relies on that lock being held. Each reference is tied to
 * referenceQueue, so the JVM enqueues it after its object is collected.
 */
package unnamed;

import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 框架内部弱引用管理
 *
 */
public abstract class WeakReferenceRegistry {
    protected final ReferenceQueue<? super Object> referenceQueue = new ReferenceQueue();
    /**
     * Also serves as the lock for register and unregister; neither removes entries whose object
     * was already collected.
     */
    protected final List<WeakEntry> entries = new ArrayList<>();

    protected final void register(Object leakThing) {
        synchronized (entries) {
            boolean registered = containsLeakThing(leakThing);

            if (!registered) {
                WeakReference reference = new WeakReference<>(leakThing, referenceQueue);
                WeakEntry entry = new WeakEntry(reference);
                entries.add(entry);
            }
        }
    }

    /**
     * Must be called with entries locked. It compares with ==, so an equal but distinct object
     * does not match, and a null argument matches any entry whose object was collected.
     */
    private boolean containsLeakThing(Object leakThing) {
        for (int i = 0; i < entries.size(); i++) {
            WeakEntry weakEntry = entries.get(i);
            if (weakEntry.reference != null && weakEntry.reference.get() == leakThing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 反注册
     */
    protected final void unregister(Object leakThing) {
        synchronized (entries) {
            for (int i = 0; i < entries.size(); i++) {
                WeakEntry weakEntry = entries.get(i);

                if (weakEntry.reference != null && weakEntry.reference.get() == leakThing) {
                    if (weakEntry.reference != null) {
                        // Clearing means the reference will not be enqueued later.
                        weakEntry.reference.clear();
                    }
                    // Removing by index and then breaking stops at the first match; register keeps
                    // a live object to at most one entry.
                    entries.remove(i);
                    break;
                }
            }
        }
    }

    public final class WeakEntry {

        WeakReference<?> reference;
        private Map<String, String> attributes = new HashMap<>();

        private WeakEntry(WeakReference<?> reference) {
            this.reference = reference;
        }

        /**
         * Returns null when the reference is missing or its object was collected.
         */
        public final Object getReferent() {
            return reference != null ? reference.get() : null;
        }
    }
}
