// Stays out of the build: DisplayUtil's functions over Firebase's component registry and
// Crashlytics' executor internals (obfuscated c.l.d.*), which no registry serves and which have no
// public counterpart.
package app.util.common

import android.content.Context
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

/**
 * Each call makes a new pool with exactly one thread (core and maximum both 1, no idle timeout),
 * so tasks run one at a time in the order submitted. name goes both to the thread factory and to
 * the shutdown hook.
 */
fun buildSingleThreadExecutorService(name: String): ExecutorService {
    val threadCount = AtomicLong(1L)
    // A fresh counter for each pool, handed only to this pool's factory.
    val threadFactory = c.l.d.m.j.j.i0(name, threadCount)
    // The queue is unbounded, so tasks are discarded only after shutdown, never because the queue
    // is full.
    val policy = ThreadPoolExecutor.DiscardPolicy()
    // The wrapper prevents callers from casting back to ThreadPoolExecutor and changing the pool
    // size.
    val service = Executors.unconfigurableExecutorService(
        ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue<Runnable>(), threadFactory, policy)
    )
    val unit = TimeUnit.SECONDS
    // One hook is added per call and stays registered for the life of the process. c.l.d.m.j.j.j0
    // receives the service with 2 SECONDS, and the hook thread's name ends with name.
    Runtime.getRuntime()
        .addShutdownHook(Thread(c.l.d.m.j.j.j0(name, service, 2L, unit), "Crashlytics Shutdown Hook for $name"))
    return service
}

/**
 * Builds a component for c.l.d.u.f_2 from a fixed name and version; the other overload takes an
 * extractor over Context instead of a version.
 */
fun createLibraryVersionComponent(name: String, version: String): c.l.d.l.n<*> {
    val libraryVersion = c.l.d.u.c_2(name, version)
    val builder = c.l.d.l.n.a(c.l.d.u.f_2::class.java)
    builder.d = 1
    builder.d(c.l.d.l.a_2(libraryVersion))
    return builder.b()
}

fun createLibraryVersionComponent(name: String, extractor: c.l.d.u.g_2<Context>): c.l.d.l.n<*> {
    val builder = c.l.d.l.n.a(c.l.d.u.f_2::class.java)
    builder.d = 1
    // Only this overload adds a Context entry, alongside the extractor it passes on.
    builder.a(c.l.d.l.v(Context::class.java, 1, 0))
    builder.d(c.l.d.u.b_2(name, extractor))
    return builder.b()
}

/** Throws when the components depend on each other in a cycle. */
fun detectCycles(components: List<c.l.d.l.n<*>>) {
    // Each component's single node goes under every interface it lists, so one node can sit in
    // several sets.
    val nodesByKey = HashMap<c.l.d.l.u, MutableSet<c.l.d.l.t>>(components.size)
    for (component in components) {
        val node = c.l.d.l.t(component)
        for (anInterface in component.a) {
            val key = c.l.d.l.u(anInterface, !component.b(), null)
            if (!nodesByKey.containsKey(key)) {
                nodesByKey[key] = HashSet()
            }
            val nodes = nodesByKey[key]!!
            // A key that is not a set key may have only one provider. A second provider of the
            // same interface throws.
            if (!nodes.isEmpty() && !key.b) {
                throw IllegalArgumentException(String.format("Multiple components provide %s.", anInterface))
            }
            nodes.add(node)
        }
    }
    for (nodes in nodesByKey.values) {
        for (node in nodes) {
            // Dependencies whose c_4 is not 0 add no edge, so they can never be part of a reported
            // cycle.
            for (dependency in node.a.b) {
                if (dependency.c_4 != 0) {
                    continue
                }
                // A dependency that no component provides adds no edge and raises nothing here.
                val dependencyNodes = nodesByKey[c.l.d.l.u(dependency.a, dependency.a(), null)] ?: continue
                for (dependencyNode in dependencyNodes) {
                    // Edges are stored both ways, in node.b and dependencyNode.c, because the loop
                    // below walks the first and shrinks the second.
                    node.b.add(dependencyNode)
                    dependencyNode.c.add(node)
                }
            }
        }
    }
    // The set holds each node once even when it sat under several keys, so the count below can
    // match components.size.
    val allNodes = HashSet<c.l.d.l.t>()
    for (nodes in nodesByKey.values) {
        allNodes.addAll(nodes)
    }
    val roots = HashSet<c.l.d.l.t>()
    for (node in allNodes) {
        if (node.a()) {
            roots.add(node)
        }
    }
    // Takes nodes out of roots one at a time, counts them, and detaches their dependency edges.
    // Any dependency that now passes a() joins roots.
    var visitedCount = 0
    while (!roots.isEmpty()) {
        val node = roots.iterator().next()
        roots.remove(node)
        visitedCount++
        for (dependencyNode in node.b) {
            dependencyNode.c.remove(node)
            if (dependencyNode.a()) {
                roots.add(dependencyNode)
            }
        }
    }
    // Every component was counted, so no cycle exists.
    if (visitedCount == components.size) {
        return
    }
    val cyclicComponents = ArrayList<c.l.d.l.n<*>>()
    for (node in allNodes) {
        // Nodes never reached that still hold dependency edges are reported as the cycle.
        if (!node.a() && !node.b.isEmpty()) {
            cyclicComponents.add(node.a)
        }
    }
    // The exception carries exactly the components collected above.
    throw c.l.d.l.w(cyclicComponents)
}
