/*
 * Turns a DetailRenderer into a recorder by backing it with a java.lang.reflect.Proxy whose
 * handler appends each interface call to a list. first then finds the arguments of the earliest
 * call with a given method name.
 */
package ctrip.android.tour.vacationDetail.sender;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import ctrip.android.tour.vacationDetail.view.DetailRenderer;

/** Test helper: a DetailRenderer that records each call as {method name, args}. */
final class RecordingRenderer {
    /**
     * A copy-on-write list lets the test thread iterate while calls are being added from another
     * thread.
     */
    final List<Object[]> calls = new CopyOnWriteArrayList<>();
    final DetailRenderer renderer = (DetailRenderer) Proxy.newProxyInstance(DetailRenderer.class.getClassLoader(),
            new Class<?>[]{DetailRenderer.class}, (proxy, method, args) -> {
                // Object methods such as hashCode and toString are answered here and not recorded;
                // hashCode gives 0, the others null.
                if (method.getDeclaringClass() == Object.class) return method.getName().equals("hashCode") ? 0 : null;
                calls.add(new Object[]{method.getName(), args});
                return null;
            });

    /**
     * Returns null both when no call matched and when the matched method took no arguments, since
     * a proxy gets null args then.
     */
    Object[] first(String name) {
        for (Object[] c : calls) if (c[0].equals(name)) return (Object[]) c[1];
        return null;
    }
}
